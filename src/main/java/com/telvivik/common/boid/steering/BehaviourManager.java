/*
 * Keeps a mover's behaviours in descending priority order, alongside a parallel list of weights.
 * accumulate runs every behaviour's apply in that order and adds each force, scaled by its weight,
 * into the given vector. dispatch hands one message to every behaviour.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.Mover;
import com.telvivik.common.math.Vector2;
import java.util.Enumeration;
import java.util.Vector;

public final class BehaviourManager {

    Mover  owner;

    /**
     * Parallel to weights: index i in one list matches index i in the other, and add inserts into
     * both at the same index.
     */
    private Vector behaviours;
    private Vector weights;

    public BehaviourManager(Mover owner) {

        behaviours = new Vector();
        weights = new Vector();
        this.owner = owner;
    }

    public final void add(Behaviour b, int priority, int weight) {

        b.setBoid(owner);
        b.setPriority(priority);
        // Inserts before the first entry whose priority is less than or equal to the new one, so
        // the new behaviour goes ahead of others with the same priority. Example: priorities [5,
        // 3] plus a new 3 give [5, new 3, old 3].
        for (int i = 0; i < behaviours.size(); i++)
            if (((Behaviour) behaviours.get(i)).getPriority() <= priority) {
                behaviours.insertElementAt(b, i);
                weights.insertElementAt(weight, i);
                return;
            }
        // either the list is empty or the priority is the lowest - add to end
        behaviours.add(b);
        weights.add(weight);
    }

    public final void accumulate(Vector2 p) {

        for (int i = 0; i < behaviours.size(); i++) {
            Behaviour b = (Behaviour) behaviours.get(i);
            int weight = ((Integer) weights.get(i)).intValue();

            b.apply();
            // p is not cleared first, so the weighted forces add onto whatever p already holds;
            // SteeredMover passes its step.
            p.addScaled(b.getForce(), weight);
        }
    }

    public final void dispatch(Message2 m) {

        for (Enumeration e = behaviours.elements(); e.hasMoreElements();) {
            Behaviour b = (Behaviour) e.nextElement();
            b.handle(m);
        }
    }
}
