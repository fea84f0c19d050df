package com.telvivik.shadowballs.common;

/**
 * Resource ids of the values the settings store as positions.
 */
public final class PreferenceValueIds {

    /** The light colours that color_id picks from. */
    public static final int lightColors = R.array.light_colors;
}
