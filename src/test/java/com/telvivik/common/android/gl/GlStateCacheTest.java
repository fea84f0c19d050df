/*
 * Records the GL calls QuadRenderer issues when a Material is applied, as text of call names and
 * arguments. One test shows that an unchanged state is sent once until the cache is reset; the
 * other walks blend and culling codes to their calls.
 */
package com.telvivik.common.android.gl;

import static org.junit.Assert.*;

import com.telvivik.common.effect.Material;
import com.telvivik.shadowballs.common.MainApplication;
import com.telvivik.stubs.RecordingGL;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlStateCacheTest {
    private final RecordingGL g = new RecordingGL("");

    /**
     * Joins every call recorded from index from onward, so an empty string means no GL call was
     * made.
     */
    private String since(int from) {
        StringBuilder s = new StringBuilder();
        for (RecordingGL.Call c : g.calls.subList(from, g.calls.size())) s.append(c.name).append(Arrays.toString(c.args));
        return s.toString();
    }

    private String apply(Material m, QuadRenderer r) {
        // The call count is taken first so that the result holds only what this one apply issued.
        int from = g.calls.size();
        m.apply(r);
        return since(from);
    }

    // A material's state is issued once, again after resetState.
    @Test
    public void materialStateIsCached() {
        Material m = new Material();
        m.load(((MainApplication) RuntimeEnvironment.getApplication()).getConfigReader(), "materials.ball");
        QuadRenderer r = new QuadRenderer();
        r.setGl(g.gl);
        String first = apply(m, r);
        assertTrue(first.contains("glBindTexture"));
        assertEquals("", apply(m, r));
        // resetState drops the cached state, so the next apply sends the full state again,
        // identical to the first.
        r.glState.resetState();
        assertEquals(first, apply(m, r));
    }

    // Blend modes decal/blend/add/multiply and cull modes off/ccw/cw as GL calls.
    @Test
    public void blendAndCullModes() {
        QuadRenderer r = new QuadRenderer();
        r.setGl(g.gl);
        Material m = new Material();
        // Starting at blend 3 leaves the cache in a state that differs from row 0, so row 0's
        // calls are not skipped as already set.
        m.blend = 3;
        apply(m, r);
        String[][] want = { { "glDisable[3042]", "glEnable[2884]", "glFrontFace[2305]" },
                { "glEnable[3042]", "glBlendFunc[770, 771]", "glFrontFace[2304]" },
                { "glBlendFunc[770, 1]", "glDisable[2884]" },
                { "glBlendFunc[774, 0]", "glEnable[2884]", "glFrontFace[2305]" } };
        for (int i = 0; i < 4; i++) {
            m.blend = i;
            // Culling runs 1, 2, 0, 1 across the rows, so rows 0 and 3 expect the same cull calls.
            m.culling = (i + 1) % 3;
            String s = apply(m, r);
            for (String w : want[i]) assertTrue(s, s.contains(w));
        }
    }
}
