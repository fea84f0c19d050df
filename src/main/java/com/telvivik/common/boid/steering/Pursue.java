package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

/**
 * Steers toward the predicted point at the boid's speed, and switches itself off when out of
 * range.
 */
public final class Pursue extends Behaviour {

    private Vector2 predicted = new Vector2();

    public final void apply() {

        if (disabled)
            force.set(0, 0);
        else {
            force.setFrom(predicted);
            force.subtract(boid.getPosition());
            // force should now be the displacement vector between the current position and
            // the predicted one.
            final int actualDistance = force.length();
            // A zero distance leaves the force at zero and avoids the division below. Otherwise
            // the force is rescaled by speed / distance, so its length becomes the speed.
            if (actualDistance != 0) {

                // determine if the intercepting boid is out of range
                long diff = (((long) actualDistance) * actualDistance) >> 12;
                // diff is the squared distance in 12-bit fixed point, computed in long to avoid
                // overflow. For example, 8192 gives 16384. When out of range, the force from this
                // call keeps the unscaled displacement.
                if (diff < boid.getStep().lengthSquared()) {
                    // too far away - switch this behaviour off
                    disabled = true;
                    return;

                }

                // adjust for current speed
                int adjusted = (int) (((long) boid.getSpeed() << 12) / actualDistance);

                // scale force by current speed
                force.scale(adjusted);

                // apply the displacement to current position
                force.subtract(boid.getStep());
            }
        }
    }

    public final void setTarget(int x, int y) {

        // Setting a target switches the behaviour back on, even after an out-of-range stop.
        disabled = false;
        predicted.set(x, y);
    }

    public final void handle(Message2 msg) {

        if (msg instanceof SetPursue) {
            SetPursue p = (SetPursue) msg;
            setTarget(p.x, p.y);
        }
    }
}
