package com.telvivik.common.boid;

import com.telvivik.common.math.Vector2;

public abstract class Mover extends Kinematic {

    /**
     * Displacement for the current update. Behaviours add into it, then update adds it to
     * position.
     */
    protected Vector2 step        = new Vector2();

    /** represented as fixed point value */
    protected int     speed       = -1;

    public final void setSpeed(int speed) {

        this.speed = speed;
    }

    public final void setStep(int dx, int dy) {

        step.set(dx, dy);
    }

    public void update() {

        step.clampLength(speed);
        position.addTo(step);

        // rotate by accumulated displacement
        if (step.lengthSquared() > 10) {
            rotation.setFrom(step);
        }
    }

    public final int getSpeed() {

        return speed;
    }

    public final Vector2 getStep() {

        return step;
    }

}
