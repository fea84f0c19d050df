/*
 * Drawable component that takes messages; dispatch forwards straight to handle, which subclasses
 * implement.
 */
package com.telvivik.common.boid;

import com.telvivik.common.android.gl.QuadRenderer;

public abstract class Module extends Component {

    public abstract void draw(QuadRenderer target);

    public void dispatch(Message2 message) {

        handle(message);
    }

    public abstract void handle(Message2 msg);
}
