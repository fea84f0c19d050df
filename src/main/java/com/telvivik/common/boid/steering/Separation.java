/*
 * Pushes a boid away from neighbours within radius, with each neighbour's push getting smaller as
 * its distance grows. Neighbours are gathered from the boid's group into nodes. A SetRadius
 * message enables the behaviour and sets the radius.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

public class Separation extends BatchedSceneNode {

    protected int radius;

    public void apply() {

        if (disabled)
            force.set(0, 0);
        else {

            final Vector2 currentPosition = boid.getPosition();

            // collectVisible returns how many entries it placed in nodes, and only that many are
            // read below.
            int count = getBoid().getGroup().collectVisible(boid.getPosition(), radius, nodes);
            Vector2 target = Vector2.acquire();

            force.set(0, 0);

            for (int i = 0; i < count; i++) {
                Boid b = nodes[i];
                // The boid itself is in the collected set and must not push on itself.
                if (b == boid)
                    continue;

                target.setFrom(b.getPosition());
                target.subtract(currentPosition);

                // Example: a distance of 4096 gives weight -4096, and 8192 gives -2048. The minus
                // sign turns the offset toward the neighbour into a push away from it. A neighbour
                // at distance 0 gets weight 0 and adds nothing.
                int len = target.length();
                // the weight falls off with the inverse of the distance
                int weight = len != 0 ? -(1 << 24) / len : 0;

                // use the orientation of the boid and magnitude of the weight to compute the
                // force contribution
                target.scale(weight);
                force.addTo(target);

            }
            Vector2.release();
        }
    }

    public void handle(Message2 msg) {

        // SetRadius sets the radius and clears disabled; this handle never sets disabled back.
        if (msg instanceof SetRadius) {
            SetRadius setRadius = (SetRadius) msg;
            disabled = false;
            radius = setRadius.radius;
        }
    }
}
