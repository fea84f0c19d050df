/*
 * A Robolectric test of ActivityMetaData.readMetaData. It registers an ActivityInfo carrying
 * meta-data for its own activity class with the shadow package manager, then builds that activity
 * and checks the string, the integer and a missing key. A plain Activity, which has no registered
 * meta-data, is checked as well.
 */
package com.telvivik.common.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityMetaDataTest {
    /**
     * A class of its own, so the registered ActivityInfo applies only to it.
     */
    public static class MetaActivity extends Activity {
    }

    // Job 11: a string as is, an integer as its string form, an absent key or bundle as null.
    @Test
    public void readMetaData() {
        ActivityInfo info = new ActivityInfo();
        info.packageName = RuntimeEnvironment.getApplication().getPackageName();
        info.name = MetaActivity.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString("url", "http://x");
        info.metaData.putInt("level", 5);
        // Registered before the activity is built, so the package manager returns this info for
        // it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        Activity a = Robolectric.buildActivity(MetaActivity.class).create().get();
        assertEquals("http://x", ActivityMetaData.readMetaData(a, "url"));
        assertEquals("5", ActivityMetaData.readMetaData(a, "level"));
        assertNull(ActivityMetaData.readMetaData(a, "absent"));
        // Nothing was registered for Activity itself, so its meta-data bundle is absent.
        Activity bare = Robolectric.buildActivity(Activity.class).create().get();
        assertNull(ActivityMetaData.readMetaData(bare, "url"));
    }
}
