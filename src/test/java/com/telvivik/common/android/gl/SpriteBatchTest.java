/*
 * Queues three rotated and scaled ball sprites into the shared SpriteBatch and releases them. It
 * checks the single triangle draw vertex by vertex, then checks that flush draws only what is
 * still queued.
 */
package com.telvivik.common.android.gl;

import static org.junit.Assert.*;

import com.telvivik.common.effect.Sprite;
import com.telvivik.common.math.Vector2;
import com.telvivik.stubs.RecordingGL;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SpriteBatchTest {
    // Three quads queued then released in one call at their corners; flush draws the unreleased.
    @Test
    public void batchesQuads() {
        RecordingGL g = new RecordingGL("");
        QuadRenderer r = new QuadRenderer();
        r.setGl(g.gl);
        // The first flush empties anything queued earlier, and clearing draws discards that
        // flush's output.
        SpriteBatch.flush(r);
        g.draws.clear();
        Sprite ball = SpriteBatchFactory.createBatch("sprites.ball");
        // x, y, angle, scale; half size 32 at scale 4096
        int[][] at = { { 100, 200, 0, 4096 }, { 300, 400, 2048, 2048 }, { -50, 0, 0, 4096 } };
        for (int[] a : at) {
            ball.setPosition(new Vector2(a[0] << 12, a[1] << 12));
            ball.render(r, a[2], a[3]);
        }
        ball.release(r);
        assertEquals(1, g.draws.size());
        RecordingGL.Draw d = g.draws.get(0);
        assertEquals(GL10.GL_TRIANGLES, d.mode);
        assertEquals(18, d.count);
        // bottom left, bottom right, top right twice as two triangles
        int[][] corner = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, -1 }, { 1, 1 }, { -1, 1 } };
        for (int i = 0; i < 18; i++) {
            int[] a = at[i / 6], c = corner[i % 6];
            // h is the half size for the scale, 32 at 4096 and 16 at 2048. Angle 2048 turns a
            // corner (cx, cy) into (-cy, cx), a quarter turn, so the second quad's corner (-1, -1)
            // lands at (316, 384).
            int h = 32 * a[3] / 4096, x = a[2] == 0 ? c[0] : -c[1], y = a[2] == 0 ? c[1] : c[0];
            assertEquals(a[0] + h * x, d.vertices[i][0], 0.01);
            assertEquals(a[1] + h * y, d.vertices[i][1], 0.01);
        }
        ball.render(r, 0, 4096);
        SpriteBatch.flush(r);
        // The second flush finds nothing queued, so there are two draws in all, the last with 6
        // indices.
        SpriteBatch.flush(r);
        assertEquals(2, g.draws.size());
        assertEquals(6, g.draws.get(1).count);
    }
}
