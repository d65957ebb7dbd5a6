/*
 * Chooses which of an offer's videos to play based on the current connection. selectVideo returns
 * null for offers without videos and for devices without a connected active network. It then
 * derives a quality index from 0 to 3, from the measured bandwidth class when one is known and
 * otherwise from Wi-Fi versus the mobile network subtype. pickVideo looks that index up in the
 * adgate_video_qualities string array. It steps down to lower indexes until an offer video with
 * that quality string matches, and falls back to the offer's first video.
 */
package com.ixtevel.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.ixtevel.adgatemediasdk.R;
import com.ixtevel.sdk.model.Offer;
import com.ixtevel.sdk.model.Video;
import com.facebook.network.connectionclass.ConnectionClassManager;
import com.facebook.network.connectionclass.ConnectionQuality;

import java.util.HashMap;

public class ConnectivityUtils {

    @Nullable
    public static Video selectVideo(@NonNull Context context, @NonNull Offer offer) {
        if (offer.videos == null || offer.videos.length == 0) {
            Logger.logError("Offer does not have videos");
            return null;
        }

        NetworkInfo networkInfo = getNetworkInfo(context);

        if (!isConnected(context, networkInfo)) {
            Logger.logError("Device is not connected to internet");
            return null;
        }

        // The index chosen below is used directly into this array, so it must hold at least four
        // entries in the order of the VIDEO_ constants.
        String[] expectedQualities = context.getResources().getStringArray(R.array.adgate_video_qualities);
        final int VIDEO_240p = 0;
        final int VIDEO_360p = 1;
        final int VIDEO_480p = 2;
        final int VIDEO_720p = 3;
        int qualityIndex;

        // This is the bandwidth class reported by the Facebook connection-class library. When it
        // reports UNKNOWN, the network type decides the quality instead.
        ConnectionQuality cq = ConnectionClassManager.getInstance().getCurrentBandwidthQuality();

        if (cq != ConnectionQuality.UNKNOWN) {
            switch (cq) {
                case POOR:
                    qualityIndex = VIDEO_240p;
                    break;
                case MODERATE:
                    qualityIndex = VIDEO_360p;
                    break;
                case GOOD:
                    qualityIndex = VIDEO_480p;
                    break;
                case EXCELLENT:
                    qualityIndex = VIDEO_720p;
                    break;
                // Any other class value gets the lowest index.
                default:
                    qualityIndex = VIDEO_240p;
                    break;

            }
        } else {
            // Wi-Fi is given the highest index without checking its speed.
            if (isConnectedWifi(context, networkInfo)) {
                Logger.logDebug("Device is connected to a wi-fi network");
                qualityIndex = VIDEO_720p;
            } else {
                Logger.logDebug("Device is connected to mobile network");
                // networkInfo is non-null here because isConnected already returned true for it.
                int mobileNetworkSubtype = networkInfo.getSubtype();

                switch (mobileNetworkSubtype) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                        Logger.logWarning("Internet connection could be too slow to display a video");
                        qualityIndex = VIDEO_240p;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        qualityIndex = VIDEO_360p;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                        qualityIndex = VIDEO_480p;
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        qualityIndex = VIDEO_720p;
                        break;

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        qualityIndex = VIDEO_720p;
                        break;
                    // Any subtype not listed, such as NETWORK_TYPE_UNKNOWN, gets the lowest index.
                    default:
                        qualityIndex = VIDEO_240p;
                        break;
                }
            }
        }

        Logger.logDebug("Desired video quality: " + expectedQualities[qualityIndex]);

        return pickVideo(expectedQualities, qualityIndex, offer);
    }

    /**
     * Suppose qualityIndex is 2 and the offer has videos whose quality strings equal
     * expectedQualities[1] and expectedQualities[3]. Index 2 misses and index 1 matches, so that
     * video is returned. The loop never picks a quality above the target.
     */
    private static Video pickVideo(String[] expectedQualities, int qualityIndex, @NonNull Offer offer) {

        HashMap<String, Video> videos = new HashMap<>();

        for (Video video : offer.videos) {
            // Videos sharing a quality string overwrite each other, so the last one in the array
            // wins.
            videos.put(video.quality, video);
        }

        // Fall back to lower qualities until a matching video is found
        int qIdx = qualityIndex;
        while (qIdx >= 0) {
            Video matchedVideo = videos.get(expectedQualities[qIdx]);
            if (matchedVideo != null) {
                return matchedVideo;
            }
            qIdx--;
        }
        Logger.logWarning("No video with quality " + expectedQualities[qualityIndex] + " available");

        // When nothing matches at or below the target, the first video is returned whatever its
        // quality. The array is non-empty because selectVideo checked it before calling.
        return offer.videos[0];
    }

    private static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no active network, and isConnected treats that as not
        // connected.
        return connectivityManager.getActiveNetworkInfo();
    }

    private static boolean isConnected(Context context, NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    private static boolean isConnectedWifi(Context context, NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

}
