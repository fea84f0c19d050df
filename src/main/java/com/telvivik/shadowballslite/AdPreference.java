/*
 * Shows a banner ad in a preference row: the standard row view is built, an ad view is appended to
 * it and starts loading, and the row is returned.
 */
package com.telvivik.shadowballslite;

import android.app.Activity;
import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdPreference extends Preference {

    public AdPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v;
        
        v = super.onCreateView(parent);
        
        // Only an Activity context works here; any other context makes this cast throw.
        Activity activity = (Activity) this.getContext();
        
        AdView adView = new AdView(activity, AdSize.BANNER, "YOUR_AD_UNIT_ID");
        ((LinearLayout)v).addView(adView);
        adView.loadAd(new AdRequest());
        
        return v;
    }
    
}
