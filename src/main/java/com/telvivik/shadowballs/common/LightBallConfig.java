/*
 * A preference screen built from R.xml.settings, whose two gallery preferences get their image
 * arrays: color_id the light colours, theme_id the theme thumbnails.
 */
package com.telvivik.shadowballs.common;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.telvivik.common.android.preferences.GalleryPreference;

/**
 * The wallpaper's settings, stored in the "lightballssettings" preferences.
 */
public class LightBallConfig extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Set before the preferences are inflated so that they use this file. The name must match
        // the one LightBallEngine listens on.
        getPreferenceManager().setSharedPreferencesName("lightballssettings");
        addPreferencesFromResource(R.xml.settings);
        ((GalleryPreference) findPreference("color_id")).setArrayResource(PreferenceValueIds.lightColors);
        ((GalleryPreference) findPreference("theme_id")).setArrayResource(R.array.theme_thumbnails);
    }
}
