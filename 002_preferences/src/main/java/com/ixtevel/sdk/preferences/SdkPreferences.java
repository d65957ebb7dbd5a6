package com.ixtevel.sdk.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ixtevel.sdk.model.VideoFileData;
import com.google.gson.Gson;

/**
 * Process-wide holder for one SharedPreferences file storing a single JSON-serialized
 * VideoFileData under one key.
 */
public class SdkPreferences {
    private static final String SDK_PREFERENCES_NAME = "ixtevel_sdk_preferences";
    private static final String PREFERENCE_DATA_JSON = "data json";
    private static SdkPreferences instance = null;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private SdkPreferences() {}

    private SdkPreferences(Context context) { init(context); }

    /**
     * One Editor is created and reused by every method; apply() commits whatever has been queued
     * on it so far.
     */
    @SuppressLint("CommitPrefEdits")
    private void init(Context context) {
        preferences = context.getSharedPreferences(SDK_PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * Not synchronized: two threads seeing null at once may each build an instance, the later one
     * replacing the earlier.
     */
    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }
        return instance;
    }

    public SdkPreferences clear() {
        editor.clear().apply();
        return this;
    }

    public SdkPreferences saveFileInfo(@Nullable VideoFileData data) {
        if (data == null) {
            editor.remove(PREFERENCE_DATA_JSON);
        } else {
            String dataJson = new Gson().toJson(data);
            editor.putString(PREFERENCE_DATA_JSON, dataJson).apply();
        }
        // Commits the removal above; after a put it applies again with nothing new queued.
        editor.apply();
        return this;
    }

    @Nullable
    public VideoFileData getFileInfo() {
        // Returns null when nothing was saved or the entry was removed.
        final String dataJson = preferences.getString(PREFERENCE_DATA_JSON, null);
        if (dataJson == null) {
            return null;
        } else {
            return new Gson().fromJson(dataJson, VideoFileData.class);
        }
    }
}
