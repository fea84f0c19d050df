/*
 * Mover whose step is built by a BehaviourManager. update adds every behaviour's weighted force
 * into step, then Mover.update clamps it and applies it to position. handle passes each message to
 * all behaviours.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.Mover;

public abstract class SteeredMover extends Mover {

    protected BehaviourManager behaviours;

    public SteeredMover() {

        behaviours = new BehaviourManager(this);
    }

    public final void addBehaviour(Behaviour b, int priority, int weight) {

        behaviours.add(b, priority, weight);
    }

    public void update() {

        // Runs before super.update so this frame's forces are already in step when it is clamped
        // and added to position.
        behaviours.accumulate(step);

        super.update();
    }

    public final void handle(Message2 msg) {

        behaviours.dispatch(msg);
    }
}
