package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Bounds;
import com.telvivik.common.math.Vector2;

/**
 * Keeps a boid within bounds. It either pushes away from near edges or clamps a predicted point to
 * the bounds.
 */
public final class Confine extends BoidBehaviour {

    private Bounds  bounds;
    private int     margin;
    /**
     * true after EnableConfine and false after SetConfine.
     */
    private boolean confining;

    public final void apply() {

        // A disabled behaviour gives zero force.
        if (disabled)
            force.set(0, 0);
        else {
            Vector2 currentPosition = boid.getPosition();
            Vector2 currentStep = boid.getStep();

            Vector2 target = Vector2.acquire();
            force.set(0, 0);

            if (confining) {
                // just steer back from near edges - this should keep the boid in bounds
                int buffer = margin;
                target.setFrom(currentPosition);
                // Near an edge, the target moves four margins inside it. For example, margin 40960
                // puts it 163840 inside.
                if (target.x - buffer < bounds.minX)
                    target.x = bounds.minX + (buffer * 4);
                if (target.y - buffer < bounds.minY)
                    target.y = bounds.minY + (buffer * 4);
                if (target.x + buffer > bounds.maxX)
                    target.x = bounds.maxX - (buffer * 4);
                if (target.y + buffer > bounds.maxY)
                    target.y = bounds.maxY - (buffer * 4);
                // If no edge was near, target still equals position and the force is zero.
                target.subtract(currentPosition);
                force.setFrom(target);
            }
            else {
                // we need to check the new position based on the next update, and
                // change it if necessary so that we stay within the boundary
                Vector2 nextStep = Vector2.obtainCopy(currentStep);
                // Projected displacement of length 409600, which is 100.0 in 12-bit fixed point.
                nextStep.setLength(409600);
                target.setFrom(currentPosition);
                target.addTo(nextStep);

                // constrain our future position, by modifying the target
                if (target.x < bounds.minX)
                    target.x = bounds.minX;
                if (target.y < bounds.minY)
                    target.y = bounds.minY;
                if (target.x > bounds.maxX)
                    target.x = bounds.maxX;
                if (target.y > bounds.maxY)
                    target.y = bounds.maxY;

                // apply the force
                target.subtract(currentPosition);
                // The force is the clamped point minus both position and step.
                target.subtract(currentStep);
                force.setFrom(target);
                // Frees the copy from obtainCopy. The outer release then frees target, so both
                // pooled vectors on this path are paired.
                Vector2.release();
            }

            Vector2.release();
        }
    }

    public final void handle(Message2 msg) {

        // SetConfine switches on clamping mode and leaves the margin unchanged.
        if (msg instanceof SetConfine) {
            SetConfine setConfine = (SetConfine) msg;
            disabled = false;
            bounds = setConfine.bounds;
            confining = false; // outside
        }

        // EnableConfine switches on the edge mode and takes its margin.
        if (msg instanceof EnableConfine) {
            EnableConfine enable = (EnableConfine) msg;
            disabled = false;
            confining = true; // inside
            bounds = enable.bounds;
            margin = enable.margin;
        }

        if (msg instanceof DisableConfine)
            disabled = true;
    }
}
