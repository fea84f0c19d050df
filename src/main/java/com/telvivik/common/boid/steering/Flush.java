/*
 * Message holding one int value; its only instance is private.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class Flush extends Message2 {

    private static Flush instance = new Flush();

    private Flush() {

    }

    int value;
}
