package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Mover;

public abstract class BoidBehaviour extends Behaviour {

    // Force all types of behaviours to be performed on a Boid
    public void setBoid(Mover b) {

        // A mover that is not a Boid throws ClassCastException here. A null mover passes the cast.
        this.boid = (Boid) b;
    }

    public final Boid getBoid() {

        // Throws IllegalArgumentException when no Boid has been set.
        if (boid instanceof Boid)
            return (Boid) boid;
        else
            throw new IllegalArgumentException("Behaviour must belong to a boid");
    }
}
