/*
 * Each update, apply clears the force and, unless disabled, pushes the light's next position, its
 * position plus its step, out of every ball it is inside. Balls are tested in order, and each
 * correction moves the tested point, so later balls see the corrected end. The correction is the
 * force.
 */
package com.telvivik.shadowballs.common;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.steering.BoidBehaviour;
import com.telvivik.common.math.Vector2;

/**
 * Keeps the light out of the balls: when the next step would end inside a ball, the force moves
 * that end onto the ball's edge. ActivateEvent switches it on and SleepEvent off.
 */
public final class BallCollision extends BoidBehaviour {

    public final void apply() {

        force.set(0, 0);

        // A disabled behaviour gives zero force.
        if (disabled)
            return;

        // The renderer hands the scene its balls before every update.
        LightBallScene scene = (LightBallScene) getBoid().getGroup();

        // Two vectors come from the shared pool here, and releaseMany(2) at the end returns them,
        // so they must stay paired. The disabled return comes before the pool is touched.
        Vector2 next = Vector2.obtainCopy(boid.getPosition());
        next.addTo(boid.getStep());
        Vector2 out = Vector2.acquire();

        for (int i = 0; i < scene.ballPositions.length; ++i) {
            out.setDifference(next, scene.ballPositions[i]);
            int radius = scene.ballRadii[i];

            // Only strictly inside counts; an end exactly on the edge gets no push.
            if (out.length() < radius) {
                // From the ball's centre to the step's end, lengthened to the radius.
                if (out.lengthSquared() == 0)
                    out.set(0, radius);
                // For a ball at (0, 0) with radius 10 and an end at (3, 4): out (3, 4) is
                // stretched to (6, 8), so the force gains (3, 4) and next becomes (6, 8).
                out.setLength(radius);
                out.addTo(scene.ballPositions[i]);
                out.subtract(next);
                force.addTo(out);
                next.addTo(out);
            }
        }
        Vector2.releaseMany(2);
    }

    public final void handle(Message2 msg) {

        if (msg instanceof ActivateEvent)
            disabled = false;
        if (msg instanceof SleepEvent)
            disabled = true;
    }
}
