/*
 * Tests SdkPreferences under Robolectric. They check that file info survives a save and read, that
 * saving null removes it, that the close flag reads false until set, and that clear removes both.
 * Setters return the same preferences object, so the tests chain calls on it.
 */
package com.ixtevel.sdk.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixtevel.sdk.model.Offer;
import com.ixtevel.sdk.model.Video;
import com.ixtevel.sdk.model.VideoFileData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkPreferencesTest {

    /**
     * Each test builds its data with fileData and relies on clear or null saves to reset state,
     * rather than on a fresh store.
     */
    private final SdkPreferences preferences = SdkPreferences.getInstance(RuntimeEnvironment.getApplication());

    /**
     * Two videos, with the chosen one (720p) also held in the offer, so the read-back can be
     * checked both by array order and by the chosen entry.
     */
    private static VideoFileData fileData() {
        Video low = new Video();
        low.quality = "240p";
        Video high = new Video();
        high.quality = "720p";
        VideoFileData data = new VideoFileData();
        data.offer = new Offer();
        data.offer.videos = new Video[]{low, high};
        data.video = high;
        return data;
    }

    @Test
    public void savesAndReadsFileInfoAndNullRemovesIt() {
        VideoFileData read = preferences.saveFileInfo(fileData()).getFileInfo();
        assertEquals(2, read.offer.videos.length);
        assertEquals("240p", read.offer.videos[0].quality);
        assertEquals("720p", read.offer.videos[1].quality);
        assertEquals("720p", read.video.quality);

        // Saving null and then reading gives null, so null acts as removal rather than being
        // stored.
        assertNull(preferences.saveFileInfo(null).getFileInfo());
    }

    @Test
    public void closeFlagIsFalseUntilSet() {
        // clear runs first so the false reading does not depend on a flag left by another test.
        assertFalse(preferences.clear().shouldCallOnVideoClosed());
        assertTrue(preferences.setShouldCallOnVideoClosed(true).shouldCallOnVideoClosed());
    }

    @Test
    public void clearRemovesFileInfoAndCloseFlag() {
        // Chains a save, a flag set and a clear on one object to show clear undoes both.
        preferences.saveFileInfo(fileData()).setShouldCallOnVideoClosed(true).clear();
        assertNull(preferences.getFileInfo());
        assertFalse(preferences.shouldCallOnVideoClosed());
    }
}
