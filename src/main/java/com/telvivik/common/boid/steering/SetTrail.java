/*
 * Message holding an array of Vector2 points; its one instance is private.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

public final class SetTrail extends Message2 {

    private static SetTrail instance = new SetTrail();

    private SetTrail() {

    }

    Vector2[] trail;
}
