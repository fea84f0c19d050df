/*
 * Builds the lite reminder and the settings screen under Robolectric and checks that each shows an
 * ad view whose loadAd was called, read through the request the stub AdView keeps.
 */
package com.telvivik.shadowballslite;

import static org.junit.Assert.*;

import android.view.ViewGroup;

import com.google.ads.AdView;
import com.telvivik.shadowballs.common.LightBallConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdPreferenceTest {

    // Job 8: the reminder's first row and the settings' ad row each hold an ad view asked to load.
    @Test
    public void adRowsAreAddedAndLoad() {
        BuyReminder r = Robolectric.buildActivity(BuyReminder.class).setup().get();
        assertNotNull(((AdView) ((ViewGroup) r.findViewById(R.id.mainlayout)).getChildAt(0)).getRequest());
        LightBallConfig c = Robolectric.buildActivity(LightBallConfig.class).setup().get();
        // getView with no old view builds the row, and its last child must be the ad view.
        ViewGroup row = (ViewGroup) c.findPreference("ad").getView(null, c.getListView());
        assertNotNull(((AdView) row.getChildAt(row.getChildCount() - 1)).getRequest());
    }
}
