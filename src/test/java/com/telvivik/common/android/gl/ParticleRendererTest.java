/*
 * Loads the sparks config, emits one burst and checks that QuadRenderer gets it as a single
 * indexed triangle draw with vertices around the emit point.
 */
package com.telvivik.common.android.gl;

import static org.junit.Assert.*;

import com.telvivik.common.math.Vector2;
import com.telvivik.shadowballs.common.MainApplication;
import com.telvivik.stubs.RecordingGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ParticleRendererTest {
    // A burst of sparks reaches the GL as one indexed draw of quads around the emit point.
    @Test
    public void drawsLiveParticles() {
        ParticleRenderer sparks = new ParticleRenderer();
        sparks.load(((MainApplication) RuntimeEnvironment.getApplication()).getConfigReader(), "particles.sparks");
        // Positions go in shifted left by 12, and the recorded vertices are compared in whole
        // units, so 200 << 12 reads back near 200.
        sparks.emit(new Vector2(200 << 12, 300 << 12));
        RecordingGL g = new RecordingGL("");
        QuadRenderer r = new QuadRenderer();
        r.setGl(g.gl);
        sparks.draw(r);
        assertEquals(1, g.calls("glDrawElements").size());
        RecordingGL.Draw d = g.draws.get(0);
        assertEquals(GL10.GL_TRIANGLES, d.mode);
        // 16 +- 4 a burst, 6 indices each
        assertTrue(d.count % 6 == 0 && d.count >= 72 && d.count <= 114);
        for (float[] v : d.vertices) {
            // half size 5 +- 1
            assertEquals(5, Math.abs(v[0] - 200), 1);
            assertEquals(5, Math.abs(v[1] - 300), 1);
        }
    }
}
