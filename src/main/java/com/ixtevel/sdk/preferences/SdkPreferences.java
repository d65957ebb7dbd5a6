/*
 * Keeps SDK state in one private SharedPreferences file through a lazily created singleton: a
 * video file record stored as Gson JSON and a boolean flag. Setters write through one shared
 * editor created in init and apply each change, returning the instance so calls can be chained.
 * Getters read straight from the preferences.
 */
package com.ixtevel.sdk.preferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.ixtevel.sdk.model.VideoFileData;
import com.google.gson.Gson;

/**
 * Stores shared preferences specific to SDK
 */
public class SdkPreferences {

    private final static String SDK_PREFERENCES_NAME = "ixtevel_sdk_preferences";

    private final static String PREFERENCE_DATA_JSON = "data json";
    private final static String PREFERENCE_SHOULD_CALL_ON_VIDEO_CLOSED = "should call onVideoWatchedAndClosed";

    /**
     * Created on the first getInstance call. Later calls return that same object and ignore the
     * context they pass.
     */
    private static SdkPreferences instance = null;

    private SharedPreferences preferences;
    /**
     * One editor is reused for every write, so edits made through it stay pending until the next
     * apply.
     */
    private SharedPreferences.Editor editor;

    private SdkPreferences() {
    }

    private SdkPreferences(Context context) {
        init(context);
    }

    @SuppressLint("CommitPrefEdits")
    private void init(Context context) {
        preferences = context.getSharedPreferences(SDK_PREFERENCES_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            instance = new SdkPreferences(context);
        }

        return instance;
    }

    public SdkPreferences clear() {
        // Removes every key in this SDK file, so both the stored record and the flag are gone.
        editor.clear().apply();

        return this;
    }

    public SdkPreferences saveFileInfo(@Nullable VideoFileData data) {
        if (data == null) {
            // A null record removes the stored JSON, so getFileInfo then returns null.
            editor.remove(PREFERENCE_DATA_JSON);
        } else {
            String dataJson = new Gson().toJson(data);
            editor.putString(PREFERENCE_DATA_JSON, dataJson).apply();
        }

        editor.apply();

        return this;

    }

    public SdkPreferences setShouldCallOnVideoClosed(boolean shouldCallOnVideoClosed) {
        editor.putBoolean(PREFERENCE_SHOULD_CALL_ON_VIDEO_CLOSED, shouldCallOnVideoClosed);
        editor.apply();

        return this;
    }

    public boolean shouldCallOnVideoClosed() {
        // Defaults to false when the flag was never set or after clear.
        return preferences.getBoolean(PREFERENCE_SHOULD_CALL_ON_VIDEO_CLOSED, false);
    }

    @Nullable
    public VideoFileData getFileInfo() {
        // Null means nothing was saved. Otherwise Gson rebuilds the VideoFileData from the JSON
        // written by saveFileInfo.
        String dataJson = preferences.getString(PREFERENCE_DATA_JSON, null);

        if (dataJson == null) {
            return null;
        }

        return new Gson().fromJson(dataJson, VideoFileData.class);
    }
}
