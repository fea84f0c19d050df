package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.FixedMath;
import com.telvivik.common.math.Vector2;

/**
 * Moves a point on a circle ahead of the boid by random steps and pursues it with an inner Pursue.
 */
public final class Wander extends Behaviour {

    private Vector2 center         = new Vector2();
    private int     radius;
    private int     strength;
    private Pursue  pursuer        = new Pursue();
    private Vector2 circlePosition = new Vector2();

    public final void apply() {

        if (disabled)
            force.set(0, 0);
        else {
            // add a random displacement to the current circlePosition
            Vector2 r = Vector2.obtain(FixedMath.randomFraction() * 2 - 4096,
                    FixedMath.randomFraction() * 2 - 4096);

            // A step longer than radius is rescaled to exactly radius.
            if (r.length() > radius) {
                // clamp the displacement to at most 'radius'
                r.normalize();
                r.scale(radius);
            }

            // get the displacement
            circlePosition.addTo(r);
            // r becomes the offset of the moved point from the center.
            r.set(circlePosition.x - center.x, circlePosition.y - center.y);

            // reconstitute the circle position from the displacement vector
            // which has been potentially ammended.
            if (r.lengthSquared() > 0) {
                // Projects the point back onto a circle of size strength around the center. A zero
                // offset skips this and leaves the previous force in place.
                r.normalize();
                r.scale(strength);
                circlePosition.setFrom(center);
                circlePosition.addTo(r);

                // transform the circle position relative to the boid's heading
                Vector2 p = Vector2.acquire();
                // Rotates the point into the boid's heading and offsets it by position.
                boid.applyRotation(circlePosition, p);

                // The inner Pursue is retargeted every call, which also switches it back on if it
                // stopped itself.
                pursuer.setTarget(p.x, p.y);
                pursuer.setBoid(boid);

                pursuer.apply();
                force.setFrom(pursuer.getForce());

                Vector2.release();
            }

            // This release and the inner one pair with obtain and acquire.
            Vector2.release();
        }
    }

    public final void handle(Message2 msg) {

        if (msg instanceof SetWander) {
            SetWander p = (SetWander) msg;
            disabled = false;

            // The center lies distance units along the local x axis, which applyRotation maps to
            // the heading.
            center.set(p.distance, 0);
            radius = p.radius;
            // strength sizes the circle used for projection. radius only caps each random step.
            strength = p.jitter;

            // create a random location for the circle
            Vector2 r = Vector2.obtain(FixedMath.randomFraction() * 2 - 4096,
                    FixedMath.randomFraction() * 2 - 4096);

            if (r.lengthSquared() > 0) {
                r.normalize();
                r.scale(strength);
            }
            else
                // default start position to east of center
                r.set(4096, 0);

            circlePosition.setFrom(center);
            circlePosition.addTo(r);

            Vector2.release();
        }
        else
            if (msg instanceof DisableWander)
                disabled = true;
    }
}
