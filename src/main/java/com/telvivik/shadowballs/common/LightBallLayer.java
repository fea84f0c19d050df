/*
 * The light as a steered boid, with its sprite batch loaded from the "sprites.light" config table.
 * Lower second arguments run later, and the weights are fixed point with 4096 as 1.0. Confine's
 * 5120 is the 1.25. draw moves the sprite to the boid's position each frame.
 */
package com.telvivik.shadowballs.common;

import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.android.gl.SpriteBatchFactory;
import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.steering.Arrive;
import com.telvivik.common.boid.steering.Confine;
import com.telvivik.common.boid.steering.Seek;
import com.telvivik.common.boid.steering.Wander;
import com.telvivik.common.effect.Sprite;

/**
 * The light. Seek gives the pull, Wander the roaming, and Confine, run after them, keeps the step
 * inside the bounds. Confine weighs 1.25 so that it turns the light back at the bounds (it may
 * overshoot them by a fifth of a step) rather than stopping it in a corner.
 */
public final class LightBallLayer extends Boid {

    private Sprite sprite;

    public LightBallLayer() {

        addBehaviour(new Seek(), 5, 4096);
        addBehaviour(new Wander(), 4, 4096);
        addBehaviour(new Arrive(), 3, 4096);
        addBehaviour(new Confine(), 1, 5120);
        // The config reader must already be set, which MainApplication.onCreate does before any
        // light is made.
        sprite = SpriteBatchFactory.createBatch("sprites.light");
    }

    /** The light's ARGB colour. */
    public void setColor(int color) {

        // The colour lives on the sprite's material, which is applied when the batch is released.
        sprite.material.color = color;
    }

    @Override
    public void draw(QuadRenderer target) {

        sprite.setPosition(position);
        // Angle 0 and scale 4096: upright and at full size.
        sprite.render(target, 0, 4096);
    }
}
