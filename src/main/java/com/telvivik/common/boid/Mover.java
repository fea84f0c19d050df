package com.telvivik.common.boid;

import com.telvivik.common.math.Vector2;

public abstract class Mover extends Kinematic {

    /**
     * Displacement for the current update. Behaviours add into it, then update adds it to
     * velocity.
     */
    protected Vector2 position    = new Vector2();

    /** represented as fixed point value */
    protected int     speed       = -1;

    public final void setSpeed(int speed) {

        this.speed = speed;
    }

    public final void moveBy(int dx, int dy) {

        // Replaces the displacement rather than adding to it.
        position.set(dx, dy);
    }

    public void update() {

        position.clampLength(speed);
        velocity.addTo(position);

        // rotate by accumulated displacement
        if (position.lengthSquared() > 10) {
            rotation.setFrom(position);
        }
    }

    public final int getSpeed() {

        return speed;
    }

    public final Vector2 getPosition() {

        return position;
    }

}
