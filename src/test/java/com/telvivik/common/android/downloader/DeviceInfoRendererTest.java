/*
 * Feeds DeviceInfoRenderer a recording GL whose extension string names ETC1 and vertex buffer
 * objects. It then checks the ContentManifest that AssetDownloader holds once the main looper has
 * run.
 */
package com.telvivik.common.android.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Display;

import com.telvivik.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoRendererTest {
    // Job 10: the extension string and display size reach the downloader's handler.
    @Test
    public void surfaceChangedSendsManifestToDownloader() {
        ActivityController<AssetDownloader> c = Robolectric.buildActivity(AssetDownloader.class).setup();
        AssetDownloader a = c.get();
        // The surface size passed here is 1 by 2, yet the manifest must carry the display's size,
        // so the reported size comes from the display and not from these arguments.
        new DeviceInfoRenderer(a).onSurfaceChanged(new RecordingGL(
                "GL_OES_compressed_ETC1_RGB8_texture GL_ARB_vertex_buffer_object").gl, 1, 2);
        // The manifest is expected only after idle has run the main looper's queued work.
        shadowOf(Looper.getMainLooper()).idle();
        ContentManifest m = a.manifest;
        Display d = a.getWindowManager().getDefaultDisplay();
        assertEquals(d.getWidth(), m.width);
        assertEquals(d.getHeight(), m.height);
        assertTrue(m.hasEtc1 && m.hasVbo);
        assertFalse(m.hasAtc || m.hasPvrtc);
        c.pause().stop().destroy(); // stops the GLSurfaceView's thread
    }
}
