package com.ixtevel.sdk.model;

/**
 * One video of an offer; quality is a name such as 720p.
 */
public class Video {
    /**
     * Read by selectVideo. The tests use 240p, 360p, 480p and 720p.
     */
    public String quality;
}
