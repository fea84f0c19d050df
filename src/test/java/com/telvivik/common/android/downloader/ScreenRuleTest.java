/*
 * Tests how ScreenRule turns size text into min and max bounds, and how matches checks a
 * ContentManifest and an API level against the size, API range, formats and model.
 */
package com.telvivik.common.android.downloader;

import static org.junit.Assert.*;

import org.junit.Test;

public class ScreenRuleTest {
    /**
     * Orders the bounds as min width, min height, max width, max height so one array comparison
     * covers them all.
     */
    static int[] bounds(ScreenRule r) {
        return new int[] { r.minWidth, r.minHeight, r.maxWidth, r.maxHeight };
    }

    // One size is exact, a range sets both ends, no size leaves the defaults.
    @Test
    public void parseSize() {
        ScreenRule r = new ScreenRule();
        r.parseSize("480x800");
        assertArrayEquals(new int[] { 480, 800, 480, 800 }, bounds(r));
        // A leading word and spaces around x and the dash are tolerated; the first size gives the
        // minimums and the second the maximums.
        r.parseSize("large 480 x 800 - 600x1024");
        assertArrayEquals(new int[] { 480, 800, 600, 1024 }, bounds(r));
        r = new ScreenRule();
        r.parseSize("any");
        int max = Integer.MAX_VALUE;
        assertArrayEquals(new int[] { 0, 0, max, max }, bounds(r));
    }

    // Inclusive size and API bounds, required formats (trimmed, any case) and model.
    @Test
    public void matches() {
        ContentManifest m = new ContentManifest();
        m.model = "nexus s";
        m.width = 480;
        m.height = 800;
        m.hasEtc1 = true;
        ScreenRule r = new ScreenRule();
        assertTrue(r.matches(m, 1));
        r.parseSize("480x800-600x1024");
        r.parseFeatures(" ETC1 ");
        r.model = "nexus s";
        r.minApi = 8;
        r.maxApi = 10;
        assertTrue(r.matches(m, 10));
        // minApi 8 and maxApi 10 are inclusive, so 10 matches while 11 and 7 do not.
        assertFalse(r.matches(m, 11));
        assertFalse(r.matches(m, 7));
        r.parseFeatures("etc1, PVRTC ");
        assertFalse(r.matches(m, 10));
        r.parseFeatures("etc1");
        r.model = "galaxy";
        assertFalse(r.matches(m, 10));
        r.model = null;
        m.width = 601;
        // With the model cleared, width 601 is one past the maximum of 600, so the manifest falls
        // outside the size range.
        assertFalse(r.matches(m, 10));
    }
}
