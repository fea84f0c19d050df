/*
 * Reused message carrying Seek's target point; obtain writes tx and ty into the one shared
 * instance and returns it.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetTarget extends Message2 {

    private static SetTarget instance = new SetTarget();

    private SetTarget() {

    }

    public static SetTarget obtain(int tx, int ty) {

        instance.x = tx;
        instance.y = ty;

        return instance;
    }

    int x;
    int y;
}
