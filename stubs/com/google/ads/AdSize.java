/*
 * Stand-in for the ad service's ad size (com.google.ads): the one size the app asks for.
 */
package com.google.ads;

public final class AdSize {

    /** The banner, 50 pixels high. */
    public static final AdSize BANNER = new AdSize(50);

    /**
     * No width; the library's BANNER is 320x50.
     */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
