/*
 * Builds the wallpaper service under Robolectric and drives one engine by hand. The order is
 * onCreate, then the renderer callbacks (surface created, surface changed, frames), then input.
 * Every GL call and draw lands in a RecordingGL. print reads the last frame back out of those
 * records and then clears them, so each report covers only what was drawn since the previous one.
 */
package com.telvivik.shadowballs.common;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.telvivik.common.math.Vector2;
import com.telvivik.stubs.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Starts the wallpaper as Android would, on the GL stand-in, and prints what reached the GL.
 * Run with: mvn -q test -Dtest=WallpaperExample
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperExample {

    @Test
    public void run() {
        LightBallWallpaper service = Robolectric.buildService(LightBallWallpaper.class).create().get();
        LightBallWallpaper.LightBallEngine engine = (LightBallWallpaper.LightBallEngine) service.onCreateEngine();
        // onCreate builds the engine's renderer and GL view; without it the renderer field stays
        // null and every callback below throws.
        engine.onCreate(engine.getSurfaceHolder());
        GLSurfaceView.Renderer gpu = engine;
        RecordingGL gl = new RecordingGL("GL_OES_compressed_ETC1_RGB8_texture");

        gpu.onSurfaceCreated(gl.gl, null);
        // A 720 by 1280 surface, so the touch below at (360, 640) lands on its centre.
        gpu.onSurfaceChanged(gl.gl, 720, 1280);
        for (int i = 0; i < 30; i++) {
            gpu.onDrawFrame(gl.gl);
        }
        print("after 30 frames", engine, gl);

        long now = SystemClock.uptimeMillis();
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 640, 0));
        // The engine passes on only the first argument, 0.5; the steps and the pixel offset of
        // -360 are dropped.
        engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, -360, 0);
        gpu.onDrawFrame(gl.gl);
        print("after a touch at (360, 640) and an offset change to 0.5", engine, gl);
        engine.onDestroy();
    }

    private static void print(String when, LightBallWallpaper.LightBallEngine engine, RecordingGL gl) {
        // A frame draws the background (a fan), the shadows, then sprites, then the sparks.
        int first = gl.draws.size() - 1;
        // Each frame starts with the background's triangle fan, so at least one fan must have been
        // recorded since the last clear.
        while (gl.draws.get(first).mode != GL10.GL_TRIANGLE_FAN) {
            first--;
        }
        List<RecordingGL.Draw> frame = gl.draws.subList(first, gl.draws.size());
        // Six vertices or indices per quad, so a last draw with count 120 gives 20 spark quads;
        // with no glDrawElements call recorded there are no sparks.
        int sparks = gl.calls("glDrawElements").isEmpty() ? 0 : frame.get(frame.size() - 1).count / 6;
        int sprites = 0;
        // Skips the fan and the shadow draw at the front and, when there are sparks, their draw at
        // the end.
        for (RecordingGL.Draw draw : frame.subList(2, frame.size() - (sparks > 0 ? 1 : 0))) {
            sprites += draw.count / 6;
        }
        // Positions are fixed point with 4096 as 1.0, so 1474560 prints as 360.0.
        Vector2 light = engine.renderer.physicsWorld.getNodes()[0].getPosition();
        System.out.println(when + ":");
        System.out.println("  draw calls in the last frame: " + frame.size() + ", shadow quads: "
                + frame.get(1).count / 6 + ", sprite quads: " + sprites + ", spark quads: " + sparks);
        System.out.println("  light at (" + light.x / 4096f + ", " + light.y / 4096f + ")");
        gl.calls.clear();
        gl.draws.clear();
    }
}
