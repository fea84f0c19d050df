/*
 * A stateless message with one shared instance, made at class load; the private constructor leaves
 * getInstance as the only source.
 */
package com.telvivik.shadowballs.common;

import com.telvivik.common.boid.Message2;

public final class ActivateEvent extends Message2 {

    private static ActivateEvent instance = new ActivateEvent();

    private ActivateEvent() {

    }

    /**
     * Shared instance. On receiving it, BallCollision switches itself on.
     */
    public static ActivateEvent getInstance() {

        return instance;
    }
}
