/*
 * Runs the lite reminder under Robolectric: the page it loads and where its two buttons lead. With
 * checkActivities on, starting an activity that nothing resolves throws, which is how the second
 * test reaches the message for a missing market app.
 */
package com.telvivik.shadowballslite;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;

import com.telvivik.shadowballs.common.LightBallConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class BuyReminderTest {

    /**
     * filterEquals later compares action and data with what buy started, not extras.
     */
    static final Intent MARKET = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.telvivik.shadowballs"));

    @Before
    public void checkActivities() {
        // Without this, Robolectric records every start even when nothing could answer it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    }

    static BuyReminder reminder() {
        return Robolectric.buildActivity(BuyReminder.class).setup().get();
    }

    // Job 7: German gets the English page; "buy" opens the market search and closes, "no" opens the settings and closes.
    @Test
    public void showsPageAndOpensMarketOrSettings() {
        // German has no page of its own here, so the English asset is expected.
        Locale.setDefault(Locale.GERMAN);
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "market.Search";
        // Registers an activity that answers the market search, so buy can start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(MARKET, market);
        BuyReminder r = reminder();
        assertEquals("file:///android_asset/en-reminder_message.html",
                shadowOf((WebView) r.findViewById(R.id.webview)).getLastLoadedUrl());
        r.findViewById(R.id.buttonBuyNow).performClick();
        assertTrue(MARKET.filterEquals(shadowOf(r).getNextStartedActivity()));
        assertTrue(r.isFinishing());
        r = reminder();
        r.findViewById(R.id.buttonDontBuy).performClick();
        assertEquals(LightBallConfig.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        assertTrue(r.isFinishing());
    }

    // With no market app "buy" shows could_not_start_market and the reminder stays.
    @Test
    public void buyWithoutMarketShowsMessage() {
        BuyReminder r = reminder();
        r.findViewById(R.id.buttonBuyNow).performClick();
        // No resolve info for MARKET is registered here, so the start fails, a toast shows the
        // message and the activity stays open.
        assertEquals(r.getString(R.string.could_not_start_market), ShadowToast.getTextOfLatestToast());
        assertFalse(r.isFinishing());
    }
}
