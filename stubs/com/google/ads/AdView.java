/*
 * Stand-in for the ad service's view (com.google.ads), which is not rebuilt here: a plain
 * placeholder that loads nothing. Only the members the app calls.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdRequest request;

    /**
     * adUnitId is dropped here; the library's view uses it to fetch ads.
     */
    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
        setMinHeight(size.height);
    }

    /** Keeps the request; nothing is fetched. */
    public void loadAd(AdRequest request) {
        this.request = request;
    }

    /** The request last given to loadAd, or null. */
    public AdRequest getRequest() {
        return request;
    }
}
