/*
 * A stateless message with one shared instance, made at class load; only getInstance hands it out.
 */
package com.telvivik.shadowballs.common;

import com.telvivik.common.boid.Message2;

public final class SleepEvent extends Message2 {

    private static SleepEvent instance = new SleepEvent();

    private SleepEvent() {

    }

    /**
     * Shared instance. On receiving it, BallCollision switches itself off.
     */
    public static SleepEvent getInstance() {

        return instance;
    }
}
