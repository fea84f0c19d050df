/*
 * Message that makes Confine set its disabled flag; its one instance is private.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;

public final class DisableConfine extends Message2 {

    private static DisableConfine instance = new DisableConfine();

    private DisableConfine() {

    }
}
