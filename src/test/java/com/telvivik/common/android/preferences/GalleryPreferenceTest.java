/*
 * Builds GalleryPreference through its three-argument constructor with attributes from the
 * settings XML. After giving it the thumbnail array, it checks that the view's gallery has one
 * adapter item per entry.
 */
package com.telvivik.common.android.preferences;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Xml;
import android.widget.Gallery;
import android.widget.LinearLayout;

import com.telvivik.shadowballslite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class GalleryPreferenceTest {

    // Built through the three-argument constructor, the preference still takes its layout and finds its gallery
    @Test
    public void threeArgumentConstructorBindsTheGallery() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        XmlResourceParser x = c.getResources().getXml(R.xml.settings);
        // Advances the parser to the GalleryPreference start tag, so the attribute set made next
        // reads that element's attributes.
        while (x.next() != XmlPullParser.START_TAG || !x.getName().endsWith("GalleryPreference")) {}
        GalleryPreference p = new GalleryPreference(c, Xml.asAttributeSet(x), 0);
        p.setArrayResource(R.array.theme_thumbnails);
        // A null first argument makes getView create a view instead of reusing one.
        Gallery g = p.getView(null, new LinearLayout(c)).findViewById(R.id.gallery);
        assertEquals(2, g.getAdapter().getCount());
    }
}
