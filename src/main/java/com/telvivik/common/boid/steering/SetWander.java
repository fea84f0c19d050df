package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetWander extends Message2 {

    private static SetWander instance = new SetWander();

    private SetWander() {

    }

    /**
     * Returns the shared instance reset to fixed values. These are plain integers, not shifted by
     * 12 like the other steering constants.
     */
    public static SetWander obtain() {

        instance.radius = 30;
        instance.distance = 100;
        instance.jitter = 80;
        return instance;
    }

    /** Size of the range circle about a point */
    public int radius;

    /** Distance the boid is projected forwards along its current heading */
    public int distance;

    /** Amount the wander steps off from the center - bigger values are more unpredictable */
    public int jitter;
}
