package com.telvivik.common.boid;

import com.telvivik.common.math.Direction;
import com.telvivik.common.math.Vector2;

public abstract class Kinematic extends Module {

    protected Vector2   position = new Vector2();
    protected Direction rotation = new Direction();
    protected int       maxForce;

    // "localise" the point v by rotating it about the current heading
    public final void applyRotation(Vector2 v, Vector2 addTo) {

        // get an orthogonal vector with rotation by 90 degrees
        Direction orthogonal = Direction.obtain(rotation.x, rotation.y);
        orthogonal.rotate90();
        // The heading and its perpendicular are the local axes: v.x runs along the heading and v.y
        // across it.
        int worldX = rotation.x * v.x + orthogonal.x * v.y;
        int worldY = rotation.y * v.x + orthogonal.y * v.y;
        addTo.set(worldX, worldY);
        // The rotated point is then offset by position.
        addTo.addTo(position);

        // free the temporary used
        Direction.recycle();
    }

    public final void setPosition(int x, int y) {

        position.set(x, y);
    }

    public final Vector2 getPosition() {

        return position;
    }

    public final void setMaxForce() {

        // 6.0 in 12-bit fixed point: 24576 = 6 << 12.
        maxForce = 24576;
    }

    public final int getMaxForce() {

        return maxForce;
    }
}
