/*
 * Loads a texture through the shared TextureCache into recording GLs. It checks the size limit,
 * that one path gives one object, and which reloads upload again.
 */
package com.telvivik.common.android.gl;

import static org.junit.Assert.*;

import com.telvivik.common.effect.Renderable;
import com.telvivik.stubs.RecordingGL;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextureCacheTest {
    // Uploads scaled to GL_MAX_TEXTURE_SIZE; reload keeps the object and uploads again into a new context only.
    @Test
    public void uploadsAndReloads() {
        RecordingGL g = new RecordingGL("");
        g.maxTextureSize = 32;
        QuadRenderer r = new QuadRenderer();
        // restore hands the renderer the GL that the first getTexture uploads into.
        r.restore(g.gl);
        Renderable ball = TextureCache.instance.getTexture("textures/ball.png");
        assertSame(ball, TextureCache.instance.getTexture("textures/ball.png"));
        List<RecordingGL.Call> up = g.calls("glTexImage2D");
        assertEquals(1, up.size());
        // Arguments 3 and 4 of glTexImage2D are width and height, both held to the 32 limit.
        assertEquals(32, up.get(0).args[3]);
        assertEquals(32, up.get(0).args[4]);
        r.release(g.gl);
        assertEquals(1, g.calls("glTexImage2D").size());
        RecordingGL g2 = new RecordingGL("");
        // Only a different GL gets a new upload; releasing into the same GL added none.
        r.release(g2.gl);
        assertEquals(1, g2.calls("glTexImage2D").size());
        assertSame(ball, TextureCache.instance.getTexture("textures/ball.png"));
    }
}
