package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetLimits extends Message2 {

    private static SetLimits instance = new SetLimits();

    int offsetX;
    int offsetY;
    int arriveRadius;
    int slowRadius;

    private SetLimits() {

    }

    /**
     * Overwrites and returns the one shared instance, so each message must be dispatched before
     * the next obtain.
     */
    public static SetLimits obtain(int offsetX, int offsetY, int arriveRadius, int slowRadius) {

        instance.offsetX = offsetX;
        instance.offsetY = offsetY;
        instance.arriveRadius = arriveRadius;
        instance.slowRadius = slowRadius;

        return instance;
    }
}
