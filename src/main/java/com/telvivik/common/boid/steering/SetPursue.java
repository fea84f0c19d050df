/*
 * Message carrying the point that Pursue targets; its one instance is private.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetPursue extends Message2 {

    private static SetPursue instance = new SetPursue();

    int                      x;
    int                      y;

    private SetPursue() {

    }

}
