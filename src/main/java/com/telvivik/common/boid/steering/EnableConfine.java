/*
 * Reused message that switches Confine into inside mode. obtain overwrites the bounds and sets
 * margin to 40960 on the one shared instance, so a previously returned reference sees the new
 * values.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Bounds;

public final class EnableConfine extends Message2 {

    private static EnableConfine instance = new EnableConfine();

    Bounds                       bounds;
    int                          margin;

    private EnableConfine() {

    }

    public static EnableConfine obtain(Bounds bounds) {

        instance.bounds = bounds;
        instance.margin = 40960;

        return instance;
    }

}
