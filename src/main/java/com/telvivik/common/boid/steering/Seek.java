package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

public final class Seek extends Behaviour {

    private Vector2  target = new Vector2();

    public final void apply() {

        // The force is the sum of step and target. This apply does not read disabled.
        force.setSum(boid.getStep(), target);
    }

    public final void handle(Message2 msg) {

        if (msg instanceof SetTarget) {
            SetTarget setTarget = (SetTarget) msg;
            disabled = false;
            target.set(setTarget.x, setTarget.y);
        }

        if (msg instanceof DisableSeek)
            disabled = true;
    }
}
