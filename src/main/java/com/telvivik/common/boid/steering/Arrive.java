package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

/**
 * Steers toward a target, slows inside slowRadius, and reports to an optional listener once
 * inside arriveRadius.
 */
public final class Arrive extends Behaviour {

    private Vector2     target = new Vector2();
    private int         arriveRadius;
    private int         slowRadius;
    private BoidListener listener;

    /** No reports are made */
    public Arrive() {}

    public Arrive(BoidListener listener) {

        this.listener = listener;
    }

    public final void apply() {

        // A disabled behaviour gives zero force. SetLimits clears the flag and DisableArrive sets
        // it.
        if (disabled)
            force.set(0, 0);
        else {
            final Vector2 currentPosition = boid.getPosition();
            final Vector2 currentStep = boid.getStep();

            // Pooled temporary, released at the end of this branch.
            Vector2 eta = Vector2.acquire();

            eta.setDifference(target, currentPosition);
            int etaDistance = eta.length();
            // Inside arriveRadius the listener is called on every apply, not only on the first.
            if (etaDistance < arriveRadius) {
                // we have arrived at the destination
                force.set(0, 0);

                eta.setScaled(currentStep, 3200);
                eta.subtract(currentStep);
                force.setFrom(eta);

                // send a message to the listener
                if (listener != null)
                    listener.onUpdate(boid);
            }
            else {
                // outside the arriveRadius

                if (etaDistance < slowRadius) {
                    // within slowing radius we slow down the boid, by etaDistance / slowRadius
                    int adjusted = (int) (((long) etaDistance << 12) / slowRadius);
                    eta.scale(adjusted);
                }

                eta.subtract(currentStep);

                force.setFrom(eta);
            }

            Vector2.release();
        }
    }

    public final void handle(Message2 msg) {

        // SetLimits switches the behaviour on and replaces the target and both radii.
        if (msg instanceof SetLimits) {
            SetLimits limits = (SetLimits) msg;
            disabled = false;
            target.set(limits.targetX, limits.targetY);
            arriveRadius = limits.arriveRadius;
            slowRadius = limits.slowRadius;
        }
        if (msg instanceof DisableArrive)
            disabled = true;
    }
}
