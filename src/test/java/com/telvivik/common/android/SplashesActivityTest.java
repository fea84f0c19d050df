/*
 * Drives SplashExample under Robolectric by idling the main looper, where its fades and delayed
 * steps run. The tests read the drawable each splash shows, the activity started next and whether
 * the activity finishes, first over the full sequence and then with a pause right after setup.
 */
package com.telvivik.common.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.telvivik.shadowballs.common.LightBallConfig;
import com.telvivik.shadowballslite.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashesActivityTest {
    // Job 9: each splash in turn (the fades run on the idled looper), then the follow-up.
    @Test
    public void showsSplashesThenStartsFollowup() {
        SplashExample a = Robolectric.buildActivity(SplashExample.class).setup().get();
        List<Integer> shown = new ArrayList<Integer>();
        // At most 100 steps of 100 ms, about ten simulated seconds, so the loop ends even if the
        // activity never finishes.
        for (int i = 0; i < 100 && !a.isFinishing(); i++) {
            int id = shadowOf(a.splashView.getDrawable()).getCreatedFromResId();
            // A splash stays up for many steps, so only a change of resource is recorded and each
            // splash appears once, in order.
            if (shown.isEmpty() || shown.get(shown.size() - 1) != id)
                shown.add(id);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(Arrays.asList(R.drawable.theme_dusk, R.drawable.theme_night), shown);
        assertEquals(ImageView.ScaleType.FIT_CENTER, a.splashView.getScaleType());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LightBallConfig.class.getName(), next.getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // A pause finishes it at once and the follow-up never starts.
    @Test
    public void pauseFinishesEarly() {
        ActivityController<SplashExample> c = Robolectric.buildActivity(SplashExample.class).setup();
        c.pause();
        assertTrue(c.get().isFinishing());
        // Five idle seconds give any delayed start time to run, so a null next activity shows that
        // none was queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
