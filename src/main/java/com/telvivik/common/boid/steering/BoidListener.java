/*
 * Callback that Arrive invokes with the mover each time its apply runs inside the arrive radius.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Mover;

public interface BoidListener {

    void onUpdate(Mover source);
}
