package com.telvivik.common.boid;

import com.telvivik.common.boid.steering.SpriteGroup;
import com.telvivik.common.boid.steering.SteeredMover;

/**
 * A steered mover that can hold a SpriteGroup, which Separation uses for neighbour queries.
 */
public abstract class Boid extends SteeredMover {

    private static int   fixedPointBits = 7;

    private SpriteGroup  steering;

    public Boid() {

        super();
        // 7.0 in 12-bit fixed point: 7 << 12 = 28672.
        speed = fixedPointBits << 12;
    }

    public final SpriteGroup getSteering() {

        return steering;
    }

    public final void setSteering(SpriteGroup steering) {

        this.steering = steering;
    }

    public final void update() {

        super.update();
    }
}
