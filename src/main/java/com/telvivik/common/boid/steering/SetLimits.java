/*
 * Reused message carrying Arrive's target and its arrive and slow radii. obtain overwrites the
 * single instance, so a handler must read the values before the next obtain call.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetLimits extends Message2 {

    private static SetLimits instance = new SetLimits();

    int targetX;
    int targetY;
    int arriveRadius;
    int slowRadius;

    private SetLimits() {

    }

    public static SetLimits obtain(int targetX, int targetY, int arriveRadius, int slowRadius) {

        instance.targetX = targetX;
        instance.targetY = targetY;
        instance.arriveRadius = arriveRadius;
        instance.slowRadius = slowRadius;

        return instance;
    }
}
