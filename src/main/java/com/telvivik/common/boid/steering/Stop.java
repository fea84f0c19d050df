/*
 * Message with no data; its one instance is private.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class Stop extends Message2 {

    private static Stop instance = new Stop();

    private Stop() {

    }

}
