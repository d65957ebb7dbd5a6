/*
 * Tests how ConnectivityUtils.selectVideo picks a quality from an offer under Robolectric. Each
 * test fakes the active network through a ConnectivityManager shadow, optionally feeds measured
 * bandwidth to ConnectionClassManager, and asserts the chosen quality name. The tests cover Wi-Fi,
 * measured bandwidth overriding the network type, mobile subtypes, fallback when the wanted
 * quality is missing, and null results.
 */
package com.ixtevel.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.facebook.network.connectionclass.ConnectionClassManager;
import com.ixtevel.sdk.model.Offer;
import com.ixtevel.sdk.model.Video;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // ConnectionClassManager is a singleton that keeps bandwidth samples. Since measured
        // bandwidth outranks the network type, a sample left by one test would change what the
        // next one selects.
        ConnectionClassManager.getInstance().reset();
    }

    /**
     * Builds an offer whose videos keep the given order; with no arguments it yields an empty
     * array, not a null one.
     */
    static Offer offer(String... qualities) {
        Offer offer = new Offer();
        offer.videos = new Video[qualities.length];
        for (int i = 0; i < qualities.length; i++) {
            offer.videos[i] = new Video();
            offer.videos[i].quality = qualities[i];
        }
        return offer;
    }

    /**
     * Replaces the active network each call, so a loop can switch subtypes between asserts.
     */
    private void network(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED));
    }

    private String selected(Offer offer) {
        return ConnectivityUtils.selectVideo(context, offer).quality;
    }

    @Test
    public void wifiPicksHighestQuality() {
        // Wi-Fi with no bandwidth sample aims for the top quality, which is present here.
        network(ConnectivityManager.TYPE_WIFI, 0);
        assertEquals("720p", selected(offer("240p", "480p", "720p")));
    }

    @Test
    public void measuredBandwidthTakesPrecedenceOverConnectionType() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Bytes per second for 100, 300, 1000 and 5000 kbit/s.
        long[] bytesPerSecond = {12500, 37500, 125000, 625000};
        String[] expected = {"240p", "360p", "480p", "720p"};
        for (int i = 0; i < expected.length; i++) {
            // Reset inside the loop so each assert sees one sample alone. The network stays Wi-Fi
            // throughout, so the 240p result for 100 kbit/s shows bandwidth winning over the
            // connection type.
            ConnectionClassManager.getInstance().reset();
            ConnectionClassManager.getInstance().addBandwidth(bytesPerSecond[i], 1000);
            assertEquals(expected[i], selected(offer("240p", "360p", "480p", "720p")));
        }
    }

    @Test
    public void mobileSubtypesLandInTheirQualityGroups() {
        // GPRS, HSPA, HSUPA and LTE each map to a rising quality group. NR is expected to give
        // 240p, the same as GPRS.
        int[] subtypes = {TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_LTE,
                TelephonyManager.NETWORK_TYPE_NR};
        String[] expected = {"240p", "360p", "480p", "720p", "240p"};
        for (int i = 0; i < subtypes.length; i++) {
            network(ConnectivityManager.TYPE_MOBILE, subtypes[i]);
            assertEquals(expected[i], selected(offer("240p", "360p", "480p", "720p")));
        }
    }

    @Test
    public void fallsBackToNearestLowerQualityElseFirstVideo() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // Wi-Fi wants 720p, which is absent, so the highest listed quality below it, 360p, is
        // chosen.
        assertEquals("360p", selected(offer("240p", "360p")));

        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA);
        // HSPA wants 360p, and neither 720p nor 480p is at or below it, so the first video in
        // array order is returned.
        assertEquals("720p", selected(offer("720p", "480p")));
    }

    @Test
    public void returnsNullWithoutVideosOrWhenOffline() {
        network(ConnectivityManager.TYPE_WIFI, 0);
        // An empty videos array and a null one both give null.
        assertNull(ConnectivityUtils.selectVideo(context, offer()));
        assertNull(ConnectivityUtils.selectVideo(context, new Offer()));

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, selection returns null even though the offer has a video.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(ConnectivityUtils.selectVideo(context, offer("720p")));
    }
}
