/*
 * Reused message that puts Confine into outside mode with the given bounds. obtain overwrites the
 * one shared instance and returns it.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Bounds;

public final class SetConfine extends Message2 {

    private static SetConfine instance = new SetConfine();

    Bounds                    bounds;

    private SetConfine() {

    }

    public static SetConfine obtain(Bounds bounds) {

        instance.bounds = bounds;
        return instance;
    }
}
