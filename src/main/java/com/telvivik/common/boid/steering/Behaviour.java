/*
 * Base for steering behaviours: apply computes force for the mover in boid, and handle reacts to
 * messages. BehaviourManager sets boid and priority when a behaviour is added, then reads force
 * after each apply.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Component;
import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.Mover;
import com.telvivik.common.math.Vector2;

public abstract class Behaviour extends Component {

    /**
     * Output of apply, overwritten on each call and read by BehaviourManager.accumulate.
     */
    protected Vector2 force    = new Vector2();
    protected int     priority = 0;
    /**
     * Must be set through setBoid before apply runs.
     */
    protected Mover   boid     = null;
    /**
     * Starts true: a behaviour is off until its setup message clears this.
     */
    protected boolean disabled = true;

    public abstract void apply();

    public abstract void handle(Message2 msg);

    public void setBoid(Mover b) {

        boid = b;
    }

    public final void setPriority(int p) {

        priority = p;
    }

    public final Vector2 getForce() {

        return force;
    }

    public final int getPriority() {

        return priority;
    }
}
