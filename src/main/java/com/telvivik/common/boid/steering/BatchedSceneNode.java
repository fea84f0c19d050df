/*
 * Steering behaviour that, when bound to a boid, sizes a node buffer to its group's node count and
 * empties it.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Mover;

public abstract class BatchedSceneNode extends BoidBehaviour
{
	protected Boid[] nodes;
	protected int nodeCount;

	@Override
	public final void setBoid( Mover boidActor )
	{
		Boid boid = (Boid)boidActor;
		super.setBoid( boid );

		nodes = new Boid[boid.getGroup().getNodes().length];
		nodeCount = 0;
	}
}
