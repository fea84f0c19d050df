// Example SplashesActivity: the dusk and night theme images, then the wallpaper's settings.
package com.telvivik.common.android;

import android.os.Bundle;
import android.widget.ImageView.ScaleType;

import com.telvivik.shadowballs.common.LightBallConfig;
import com.telvivik.shadowballslite.R;

public class SplashExample extends SplashesActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        addSplash(R.drawable.theme_dusk, ScaleType.CENTER_CROP, 2000);
        addSplash(R.drawable.theme_night, ScaleType.FIT_CENTER, 1000);
        setFollowupClass(LightBallConfig.class);
        super.onCreate(savedInstanceState);
    }
}
