/*
 * A wallpaper service whose engine is both the GL renderer and a preference listener. The engine
 * forwards GL callbacks, touches, offsets and preference changes to a single
 * BallsWallpaperRenderer. WallpaperGLView answers getHolder with the engine's surface holder, so
 * the GLSurfaceView renders into the wallpaper's surface. The GL callbacks run on GLSurfaceView's
 * own thread, while touches, offsets and preference changes arrive on the main thread, so the
 * renderer is called from both.
 */
package com.telvivik.shadowballs.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live wallpaper: each engine draws through a BallsWallpaperRenderer on a GLSurfaceView that
 * uses the engine's surface.
 */
public class LightBallWallpaper extends WallpaperService {

    @Override
    public Engine onCreateEngine() {

        return new LightBallEngine();
    }

    class LightBallEngine extends Engine implements GLSurfaceView.Renderer,
            SharedPreferences.OnSharedPreferenceChangeListener {

        BallsWallpaperRenderer renderer;
        private WallpaperGLView glView;
        private SharedPreferences prefs;

        /** A GLSurfaceView on the engine's surface. */
        class WallpaperGLView extends GLSurfaceView {

            WallpaperGLView(Context context) {

                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {

                // The engine's holder, which GLSurfaceView registers its callbacks on, so it
                // learns when the wallpaper surface is created, changed or destroyed.
                return getSurfaceHolder();
            }

            void destroy() {

                // Detaching stops GLSurfaceView's render thread.
                onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {

            super.onCreate(surfaceHolder);
            // Without this the engine receives no touch events.
            setTouchEventsEnabled(true);
            // The renderer must exist before setRenderer, which starts the GL thread that calls
            // onSurfaceCreated.
            renderer = new BallsWallpaperRenderer(LightBallWallpaper.this);
            glView = new WallpaperGLView(LightBallWallpaper.this);
            glView.setRenderer(this);
            // 0 is private mode; the name is the one LightBallConfig writes to.
            prefs = getSharedPreferences("lightballssettings", 0);
            prefs.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {

            // The listener is removed before the view is torn down, so no preference change
            // reaches the renderer after it.
            prefs.unregisterOnSharedPreferenceChangeListener(this);
            glView.destroy();
            super.onDestroy();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {

            // Pausing stops frames while the wallpaper is hidden, and resuming restarts them.
            if (visible)
                glView.onResume();
            else
                glView.onPause();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {

            // Only the down event counts; coordinates are truncated to whole pixels.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                renderer.onTouch((int) event.getX(), (int) event.getY());
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                float yOffsetStep, int xPixelOffset, int yPixelOffset) {

            // Only xOffset is passed on; the steps and pixel offsets are dropped.
            renderer.onOffsetChanged(xOffset);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

            renderer.onSharedPreferenceChanged(sharedPreferences, key);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

            // The EGLConfig is not passed on.
            renderer.onSurfaceCreated(gl);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {

            renderer.onSurfaceChanged(gl, width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {

            renderer.onDrawFrame(gl);
        }
    }
}
