/*
 * Writes SDK log messages at three levels, only while the IxteVel singleton reports debug mode.
 * Each level ignores null or empty messages, sends the text to logcat under one tag and appends it
 * to a daily file on external storage. Warnings and errors get a prefix so their level survives in
 * the file.
 */
package com.ixtevel.sdk.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.ixtevel.sdk.classes.IxteVel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Logger {
    private static final String TAG = "IxteVel";

    public static void logDebug(@Nullable String string) {
        // Null and empty messages return here, before the debug-mode lookup.
        if (TextUtils.isEmpty(string)) {
            return;
        }

        // Debug mode is checked on every call, so switching it takes effect on the next message.
        if (IxteVel.getInstance().isInDebugMode()) {

            Log.d(TAG, string);
            appendLog(string);
        }
    }

    public static void logWarning(@Nullable String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        if (IxteVel.getInstance().isInDebugMode()) {

            Log.w(TAG, string);
            appendLog("Warning: " + string);
        }
    }

    public static void logError(@Nullable String string) {
        if (TextUtils.isEmpty(string)) {
            return;
        }

        if (IxteVel.getInstance().isInDebugMode()) {

            Log.e(TAG, string);
            appendLog("Error: " + string);
        }
    }

    /**
     * Appends one timestamped line to a per-day file named log-yyyy-MM-dd.txt in an ixtevel
     * folder on external storage.
     */
    @SuppressLint("SimpleDateFormat")
    private static void appendLog(String text) {
        // The date picks the file, so messages after midnight start a new file.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
        // Uses 24-hour time, with milliseconds as three digits, so 5 ms prints as .005.
        String dateTime = new SimpleDateFormat("HH:mm:ss.SSS").format(Calendar.getInstance().getTime());
        File logFile = new File(Environment.getExternalStorageDirectory() + "/ixtevel/" + "log-" + date + ".txt");
        // On the first message of a day, mkdirs creates the folder if needed. If createNewFile
        // reports failure or throws, this message is dropped without retry.
        if (!logFile.exists()) {
            try {
                logFile.getParentFile().mkdirs();
                boolean isSuccessful = logFile.createNewFile();
                if (!isSuccessful) {
                    return;
                }
            } catch (IOException e) {
                e.printStackTrace();

                return;
            }
        }
        // The writer is opened and closed for each message, so close flushes the line before
        // returning. An IOException loses only this one line.
        try {
            // true to set append to file flag
            BufferedWriter buf = new BufferedWriter(new FileWriter(logFile, true));
            buf.append(dateTime);
            buf.append(": ");
            buf.append(text);
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
