package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

/**
 * Seek sets its disabled flag on this message.
 */
public final class DisableSeek extends Message2 {

    private static DisableSeek instance = new DisableSeek();

    private DisableSeek() {

    }
}
