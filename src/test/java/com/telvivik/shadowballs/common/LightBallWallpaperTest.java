/*
 * Drives the live wallpaper engine under Robolectric, with a RecordingGL in place of the GPU, and
 * checks what its frames draw and how touches, scrolling, tilt and settings reach it. start writes
 * settings, builds the service and engine, then gives a surface and one frame; frames, light and
 * lastFrame then read the result. engine and gl are static and shared with LightBallSceneTest, so
 * each test replaces them and destroys the engine afterwards.
 */
package com.telvivik.shadowballs.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.ListPreference;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telvivik.common.math.Vector2;
import com.telvivik.stubs.RecordingGL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

@RunWith(RobolectricTestRunner.class)
public class LightBallWallpaperTest {

    static LightBallWallpaper.LightBallEngine engine;
    static RecordingGL gl;

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("lightballssettings", 0);
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService("sensor");
    }

    /** Starts the wallpaper with these settings (key, value, ...) on a 720x1280 surface; one frame. */
    static LightBallScene start(Object... settings) {
        // Pairs are read two at a time: an odd count throws, and a value that is neither String
        // nor Boolean must be an Integer, or the cast throws.
        SharedPreferences.Editor e = prefs().edit();
        for (int i = 0; i < settings.length; i += 2) {
            String key = (String) settings[i];
            Object v = settings[i + 1];
            if (v instanceof String) e.putString(key, (String) v);
            else if (v instanceof Boolean) e.putBoolean(key, (Boolean) v);
            else e.putInt(key, (Integer) v);
        }
        e.commit();
        create();
        return surface();
    }

    static void create() {
        // The sensor is registered before the engine is built, so one of that type is there when
        // the engine starts.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        engine = (LightBallWallpaper.LightBallEngine) Robolectric.buildService(LightBallWallpaper.class)
                .create().get().onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
    }

    /** Gives the engine its first 720x1280 surface; one frame. */
    static LightBallScene surface() {
        gl = new RecordingGL("");
        engine.onSurfaceCreated(gl.gl, null);
        engine.onSurfaceChanged(gl.gl, 720, 1280);
        frames(1);
        return engine.renderer.physicsWorld;
    }

    /** Draws n frames; the GL then holds only their calls. */
    static void frames(int n) {
        // Clearing first makes calls and draws hold only the frames drawn here, which lastFrame
        // and calls(name) rely on.
        gl.calls.clear();
        gl.draws.clear();
        while (n-- > 0) engine.onDrawFrame(gl.gl);
    }

    static Vector2 light() {
        return engine.renderer.physicsWorld.getNodes()[0].getPosition();
    }

    static void touch(int x, int y) {
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    static List<RecordingGL.Draw> lastFrame() {
        // Walks back from the last draw to the last GL_TRIANGLE_FAN, the frame's background, and
        // keeps it and everything after it; with no fan the index drops below 0 and get throws.
        int i = gl.draws.size() - 1;
        while (gl.draws.get(i).mode != GL10.GL_TRIANGLE_FAN) i--;
        return gl.draws.subList(i, gl.draws.size());
    }

    static double dist(float x, float y, Vector2 p) {
        // GL vertices are in world units, while Vector2 holds 4096 per unit, so p is scaled down
        // before hypot.
        return Math.hypot(x - p.x / 4096.0, y - p.y / 4096.0);
    }

    @After
    public void stop() {
        engine.onDestroy();
    }

    // Job 1: background, one shadow quad per ball reaching 300 units away from the light, ball and lighting sprites, the light;
    // the same surface size again keeps the balls.
    @Test
    public void framesDrawOneShadowPerBall() {
        LightBallScene scene = start("num_balls", 3);
        frames(3);
        List<RecordingGL.Draw> f = lastFrame();
        Vector2 l = light();
        // Draw 0 is the background and draw 1 holds every shadow: 3 balls times 6 vertices, two
        // triangles per quad.
        RecordingGL.Draw shadow = f.get(1);
        assertEquals(GL10.GL_TRIANGLES, shadow.mode);
        assertEquals(18, shadow.count);
        float[][] v = shadow.vertices;
        // In each quad, vertex 2 is vertex 0 pushed away from the light and vertex 5 is vertex 1
        // pushed away, both 300 units farther, with 1 unit's give.
        for (int i = 0; i < 18; i += 6)
            for (int j = 0; j < 2; j++)
                assertEquals(300, dist(v[i + 2 + 3 * j][0], v[i + 2 + 3 * j][1], l) - dist(v[i + j][0], v[i + j][1], l), 1);
        assertEquals(18, f.get(2).count);
        assertEquals(8, f.size());
        v = f.get(7).vertices;
        // Vertices 0 and 2 of the last draw are opposite corners, so their midpoint must sit on
        // the light.
        assertEquals(0, dist((v[0][0] + v[2][0]) / 2, (v[0][1] + v[2][1]) / 2, l), 0.01);
        Vector2[] balls = scene.ballPositions;
        engine.onSurfaceChanged(gl.gl, 720, 1280);
        frames(1);
        assertSame(balls, scene.ballPositions);
    }

    // Job 3: a touch puts the light at the touched world point and the next frame draws sparks there.
    @Test
    public void touchMovesLightAndStartsSparks() {
        start();
        touch(360, 640);
        Vector2 p = new Vector2(240 << 12, 427 << 12);
        assertEquals(p, light());
        // Sparks are the only glDrawElements draw: none before the frame, one after it, with each
        // vertex within 30 units of the touch.
        assertTrue(gl.calls("glDrawElements").isEmpty());
        frames(1);
        assertEquals(1, gl.calls("glDrawElements").size());
        for (float[] v : gl.draws.get(gl.draws.size() - 1).vertices)
            assertEquals(0, dist(v[0], v[1], p), 30);
    }

    // Job 4: with multiple home screens the world is two screens wide and the view and touches follow the offset; without, nothing moves.
    @Test
    public void offsetScrollsOnlyWithMultipleHomeScreens() {
        start("multiple_home_screens", true);
        for (int width = 960; width >= 480; width -= 480) {
            // xPixels -720 is one screen scrolled, so the view translates by 480 − width world
            // units: -480 on the 960-wide world and 0 once the world is one screen wide.
            engine.onOffsetsChanged(1, 0, 1, 0, -720, 0);
            frames(1);
            assertEquals(480 - width, (Float) gl.calls("glTranslatef").get(0).args[0], 0);
            assertEquals(width, lastFrame().get(0).vertices[0][0], 0);
            touch(360, 640);
            // The touch at pixel 360 lands at width − 240: 720 on the two-screen world, 240 on
            // one.
            assertEquals(width - 240 << 12, light().x);
            prefs().edit().putBoolean("multiple_home_screens", false).commit();
            // Turning the setting off takes effect at this surface change, so the second pass
            // (width 480) sees one screen under the same offset.
            engine.onSurfaceChanged(gl.gl, 720, 1280);
        }
    }

    // Job 5: in DROP with use_sensor the pull is half the tilt on every frame, not only the first; a sample of low accuracy is ignored.
    @Test
    public void tiltPullsHalfOnEveryFrame() {
        LightBallScene scene = start("movement_type", "DROP", "use_sensor", true, "num_balls", 1);
        // The low-accuracy -2 comes last, so only its being ignored leaves the pull of the
        // high-accuracy 2.
        tilt(2, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        tilt(-2, SensorManager.SENSOR_STATUS_ACCURACY_LOW);
        frames(5);
        // Puts the light on the half away from the ball, at world x 400 or 80, so a push out of
        // the ball cannot change the step.
        touch(scene.ballPositions[0].x < 240 << 12 ? 600 : 120, 640);
        frames(1);
        // A tilt of x 2 gives a step of -1 unit (-4096) across and none down.
        assertEquals(new Vector2(-4096, 0), scene.getNodes()[0].getStep());
    }

    static void tilt(float x, int accuracy) {
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setAccuracy(accuracy)
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {x, 0, 9.8f}).build());
    }

    // Job 1: theme_id picks the theme (its ball colour reaches the GL) at a new surface; an unknown id gives the first.
    @Test
    public void themeIdPicksTheme() {
        start("theme_id", 1);
        assertTrue(drewColor(0x83a2ee));
        prefs().edit().putInt("theme_id", 5).commit();
        engine.onSurfaceCreated(gl.gl, null);
        frames(1);
        assertTrue(drewColor(0xeea283));
    }

    static boolean drewColor(int rgb) {
        for (RecordingGL.Call c : gl.calls("glColor4f"))
            if ((Float) c.args[0] == (rgb >> 16) / 255f && (Float) c.args[2] == (rgb & 0xff) / 255f) return true;
        return false;
    }

    // Job 6: settings changed in LightBallConfig (num_balls through its dialog) reach the running wallpaper: num_balls at the next surface change, movement_type at once.
    @Test
    public void settingsReachRunningWallpaper() {
        LightBallScene scene = start();
        LightBallConfig config = Robolectric.buildActivity(LightBallConfig.class).setup().get();
        // Position 2 of the list is the num_balls row, and clicking it opens that row's dialog.
        config.getListView().performItemClick(null, 2, 0);
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) dialog.getChildAt(2)).setProgress(0);
        assertEquals("How many balls cast a shadow", ((TextView) dialog.getChildAt(0)).getText().toString());
        assertEquals("1 balls", ((TextView) dialog.getChildAt(1)).getText().toString());
        engine.onSurfaceChanged(gl.gl, 720, 1280);
        frames(1);
        assertEquals(6, lastFrame().get(1).count);
        ((ListPreference) config.findPreference("movement_type")).setValue("DROP");
        touch(scene.ballPositions[0].x < 240 << 12 ? 600 : 120, 640);
        frames(1);
        // DROP takes effect without a surface change: the light falls 5 units a frame.
        assertEquals(new Vector2(0, -5 << 12), scene.getNodes()[0].getStep());
    }

    // Job 6: a movement_type change before the first surface does not throw, and that surface takes it up.
    @Test
    public void movementTypeChangeBeforeFirstSurface() {
        create();
        // Changed after the engine exists but before it has any surface, so the change arrives
        // while no renderer size is set.
        prefs().edit().putString("movement_type", "DROP").putInt("num_balls", 1).commit();
        LightBallScene scene = surface();
        touch(scene.ballPositions[0].x < 240 << 12 ? 600 : 120, 640);
        frames(1);
        assertEquals(new Vector2(0, -5 << 12), scene.getNodes()[0].getStep());
    }
}
