/*
 * Reused message that enables Separation; obtain always sets radius to 81920 on the single
 * instance.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class SetRadius extends Message2 {

    private static SetRadius instance = new SetRadius();

    private SetRadius() {

    }

    public static SetRadius obtain() {

        instance.radius = 81920;
        return instance;
    }

    int radius;
}
