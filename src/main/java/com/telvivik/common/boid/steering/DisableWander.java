/*
 * Shared single message that makes Wander disable itself; getInstance returns the one instance.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class DisableWander extends Message2 {

    private static DisableWander instance = new DisableWander();

    private DisableWander() {

    }

    public static DisableWander getInstance() {

        return instance;
    }
}
