/*
 * Abstract steered mover that can belong to a SpriteGroup. It starts with speed 7 shifted left 12
 * bits (28672). update only defers to SteeredMover.update, and being final it cannot be changed by
 * subclasses.
 */
package com.telvivik.common.boid;

import com.telvivik.common.boid.steering.SpriteGroup;
import com.telvivik.common.boid.steering.SteeredMover;

public abstract class Boid extends SteeredMover {

    private static int   defaultSpeed = 7;

    /**
     * Set through setGroup; Separation reads it to find nearby boids.
     */
    private SpriteGroup  group;

    public Boid() {

        super();
        speed = defaultSpeed << 12;
    }

    public final SpriteGroup getGroup() {

        return group;
    }

    public final void setGroup(SpriteGroup group) {

        this.group = group;
    }

    public final void update() {

        super.update();
    }
}
