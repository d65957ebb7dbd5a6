package com.ixtevel.sdk.model;

/**
 * An offer and the videos it can play.
 */
public class Offer {
    /**
     * May be null or empty. selectVideo then returns null.
     */
    public Video[] videos;
}
