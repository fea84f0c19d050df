/*
 * Runs the wallpaper through the static helpers of LightBallWallpaperTest and follows the light
 * node frame by frame to check both movement types: WANDER by step length and bounds, DROP by how
 * near the light comes to a ball it falls onto.
 */
package com.telvivik.shadowballs.common;

import static com.telvivik.shadowballs.common.LightBallWallpaperTest.*;
import static org.junit.Assert.*;

import com.telvivik.common.math.Vector2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LightBallSceneTest {

    /**
     * Set by closest once the light is seen above 853 units, the world's height on a 720x1280
     * surface; it is never reset, so it covers every call.
     */
    boolean wrapped;

    @After
    public void stop() {
        engine.onDestroy();
    }

    // WANDER: the light moves at the set speed (8 units a frame) and stays 50 units in from the world's edges (2 units' give).
    @Test
    public void wanderStaysInsideBoundsAtSetSpeed() {
        start("movement_speed", 7, "num_balls", 1);
        touch(360, 640);
        long travelled = 0;
        for (int i = 0; i < 2000; i++) {
            Vector2 before = new Vector2(light().x, light().y);
            frames(1);
            Vector2 l = light();
            int step = l.distance(before);
            // The 16 allows for rounding in the step and in distance.
            assertTrue(step <= (8 << 12) + 16);
            travelled += step;
            assertTrue(l.x >= 48 << 12 && l.x <= 432 << 12 && l.y >= 48 << 12 && l.y <= 805 << 12);
        }
        assertTrue(travelled > 2000L * (7 << 12));
    }

    // DROP: the light falls, is pushed out of a ball under it unless SleepEvent switched that off, and comes back at the top.
    @Test
    public void dropFallsAndIsPushedOutOfBalls() {
        LightBallScene scene = start("movement_type", "DROP", "num_balls", 1);
        scene.ballPositions[0].set(250 << 12, 300 << 12);
        scene.ballRadii[0] = 60 << 12;
        assertTrue(closest(scene) > 54 << 12);
        assertTrue(wrapped);
        scene.dispatch(SleepEvent.getInstance());
        assertTrue(closest(scene) < 20 << 12);
        scene.dispatch(ActivateEvent.getInstance());
        assertTrue(closest(scene) > 54 << 12);
    }

    /** Drops the light from 200 units above the ball; how close it came to the ball's centre. */
    int closest(LightBallScene scene) {
        // Touch y 530 of 1280 is world y 500, as world y runs upward: 200 units above the ball
        // placed at 300.
        touch(360, 530);
        int closest = Integer.MAX_VALUE;
        for (int i = 0; i < 200; i++) {
            frames(1);
            closest = Math.min(closest, light().distance(scene.ballPositions[0]));
            wrapped |= light().y > 853 << 12;
        }
        return closest;
    }
}
