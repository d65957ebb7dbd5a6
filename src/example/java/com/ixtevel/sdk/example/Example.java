/*
 * Walks through the calls a host app makes, in the order it needs them. It first turns debug mode
 * on, then fakes a mobile connection and asks ConnectivityUtils to pick one of three videos for
 * it. The offer and the chosen video are stored through SdkPreferences and read back, and the
 * close flag is set and then cleared. Last, it writes one debug line and prints every file in the
 * SDK's log folder.
 */
package com.ixtevel.sdk.example;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.ixtevel.sdk.classes.IxteVel;
import com.ixtevel.sdk.model.Offer;
import com.ixtevel.sdk.model.Video;
import com.ixtevel.sdk.model.VideoFileData;
import com.ixtevel.sdk.preferences.SdkPreferences;
import com.ixtevel.sdk.utils.ConnectivityUtils;
import com.ixtevel.sdk.utils.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

/**
 * The calls a host app makes, run under Robolectric as the Android host; prints what each returned.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Must come before any Logger call: LoggerTest shows nothing reaches the log file while
        // debug mode is off, so the loop at the end would find no lines.
        IxteVel.getInstance().setDebugMode(true);

        // The device is on a mobile HSPA network (Robolectric's stand-in for the radio).
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));

        Offer offer = new Offer();
        offer.videos = new Video[3];
        String[] qualities = {"240p", "480p", "720p"};
        for (int i = 0; i < qualities.length; i++) {
            offer.videos[i] = new Video();
            offer.videos[i].quality = qualities[i];
        }
        // ConnectivityUtilsTest expects HSPA to aim for 360p. This offer has no 360p, so the
        // nearest lower quality is chosen and 240p is printed.
        Video video = ConnectivityUtils.selectVideo(context, offer);
        System.out.println("selectVideo (HSPA, offer of 240p/480p/720p): " + video.quality);

        VideoFileData data = new VideoFileData();
        data.offer = offer;
        data.video = video;
        SdkPreferences preferences = SdkPreferences.getInstance(context);
        // saveFileInfo returns the preferences object, so the stored data is read straight back;
        // the line prints 240p and an offer of 3 videos.
        VideoFileData read = preferences.saveFileInfo(data).getFileInfo();
        System.out.println("getFileInfo: video " + read.video.quality + ", offer of " + read.offer.videos.length + " videos");

        preferences.setShouldCallOnVideoClosed(true);
        System.out.println("shouldCallOnVideoClosed: " + preferences.shouldCallOnVideoClosed());
        // clear drops both the file info and the close flag, so the next line prints null and
        // false.
        preferences.clear();
        System.out.println("after clear: getFileInfo " + preferences.getFileInfo()
                + ", shouldCallOnVideoClosed " + preferences.shouldCallOnVideoClosed());

        Logger.logDebug("Example finished");
        // Logger keeps one file per day in this folder (log-yyyy-MM-dd.txt, per LoggerTest). The
        // folder holds a file here only because of the logDebug call just above.
        File logDir = new File(Environment.getExternalStorageDirectory(), "ixtevel");
        for (File file : logDir.listFiles()) {
            System.out.println("log file " + file.getName() + ":");
            for (String line : Files.readAllLines(file.toPath())) {
                System.out.println("  " + line);
            }
        }
    }
}
