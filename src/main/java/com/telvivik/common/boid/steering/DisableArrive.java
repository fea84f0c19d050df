/*
 * Shared single message that makes Arrive set its disabled flag; getInstance returns the same
 * object every time.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class DisableArrive extends Message2 {

    private static DisableArrive instance = new DisableArrive();

    private DisableArrive() {

    }

    public static DisableArrive getInstance() {

        return instance;
    }
}
