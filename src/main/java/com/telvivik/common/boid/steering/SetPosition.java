/*
 * Reused message holding a point x, y and an origin that obtain always resets to zero. Each obtain
 * overwrites and returns the same instance.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetPosition extends Message2 {

    private static SetPosition instance = new SetPosition();

    private SetPosition() {

    }

    public static SetPosition obtain(int x, int y) {

        instance.originX = 0;
        instance.originY = 0;
        instance.x = x;
        instance.y = y;

        return instance;
    }

    int originX;
    int originY;
    int x;
    int y;
}
