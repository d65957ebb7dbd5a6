package com.ixtevel.sdk.model;

/**
 * The prepared video file's info, kept by SdkPreferences: its offer and the video chosen for it.
 */
public class VideoFileData {
    /**
     * Stored and read back whole. Saving null removes it.
     */
    public Offer offer;
    public Video video;
}
