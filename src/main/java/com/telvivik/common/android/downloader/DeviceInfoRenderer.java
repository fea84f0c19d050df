/*
 * Collects this device's screen and GPU capabilities once a GL surface gets a size.
 * onSurfaceChanged reads the GL extension string and the default display's width and height, fills
 * a ContentManifest with lowercased device and model names and four extension flags, and posts it
 * to the downloader's handler; the other two callbacks are empty.
 */
package com.telvivik.common.android.downloader;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class DeviceInfoRenderer implements GLSurfaceView.Renderer
{
    final AssetDownloader downloader;

    public DeviceInfoRenderer(AssetDownloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public final void onDrawFrame(GL10 gl)
    {

    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {

    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height)
    {
        String glExtensions = gl.glGetString(GL10.GL_EXTENSIONS);
        Log.d("appdownloader", glExtensions);

        Display display = ((WindowManager) this.downloader
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        ContentManifest info = new ContentManifest();
        // ScreenRule.matches compares this lowercased model with a case-sensitive equals.
        info.device = Build.DEVICE.toLowerCase();
        info.model = Build.MODEL.toLowerCase();
        info.width = display.getWidth();
        info.height = display.getHeight();
        // Each flag is a plain substring test on the space-separated extension list.
        info.hasAtc = glExtensions
                .contains("GL_ATI_texture_compression_atitc");
        info.hasPvrtc = glExtensions
                .contains("GL_IMG_texture_compression_pvrtc");
        info.hasEtc1 = glExtensions
                .contains("GL_OES_compressed_ETC1_RGB8_texture");
        info.hasVbo = glExtensions.contains("GL_ARB_vertex_buffer_object");

        // The message is created with no target; sendMessage makes the handler its target, and the
        // receiver finds the manifest in obj under what code 7.
        this.downloader.handler.sendMessage(Message.obtain(null, 7, info));
    }
}
