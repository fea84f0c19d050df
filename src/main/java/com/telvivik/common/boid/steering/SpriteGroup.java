package com.telvivik.common.boid.steering;

import com.telvivik.common.android.gl.QuadRenderer;
import com.telvivik.common.boid.Boid;
import com.telvivik.common.boid.Message2;
import com.telvivik.common.boid.Module;
import com.telvivik.common.boid.Mover;
import com.telvivik.common.math.Bounds;
import com.telvivik.common.math.FixedMath;
import com.telvivik.common.math.Vector2;

/**
 * A fixed set of boids driven together. Group messages are applied here first and then forwarded
 * to each node.
 */
public abstract class SpriteGroup extends Module
{
	protected Bounds activeBounds = new Bounds();
	protected Boid[] nodes;
	protected Bounds workBounds;
	protected int activeCount;
	protected int[] slotIndices;

	/**
	 * Assigns the points to the non-null nodes in order. The nodes are walked
	 * forwards or backwards depending on how the points run along the longer
	 * side of the bounds.
	 *
	 * @param points the points
	 * @param direct true to set the node's position to the point, false to send the node limits
	 */
	private void assignPoints( Vector2[] points, boolean direct )
	{
		int step = -1;
		int visited = 0;
		int pointCount = points.length;
		int nodeCount = nodes.length;
		// Every slot starts at -1, meaning no point is assigned. Slots holding null nodes keep -1,
		// and SetTrail asserts that non-null slots do not.
		slotIndices = new int[nodeCount];

		for ( int i = 0; i < nodeCount; i++ ) {
			slotIndices[i] = -1;
		}

		Bounds bounds = Bounds.obtain();
		bounds.reset();
		for ( Vector2 point : points ) {
			bounds.include( point );
		}
		int slot;

		if ( bounds.getWidth() > bounds.getHeight() ) {
			// Reads points[0] and the last point, so points must not be empty.
			int firstX = points[0].x;
			pointCount--;
			// When the first point lies beyond the last one, the nodes are walked from the end.
			// This keeps the node order matched to the point order.
			if ( firstX > points[pointCount].x ) {
				slot = nodeCount - 1;
			} else {
				step = 1;
				slot = 0;
			}
		} else {
			int firstY = points[0].y;
			pointCount--;
			if ( firstY > points[pointCount].y ) {
				slot = nodeCount - 1;
			} else {
				step = 1;
				slot = 0;
			}
		}

		Bounds.recycle();

		int pointIndex = 0;

		// Every slot is visited once. Each non-null node takes the next point, so there must be at
		// least as many points as non-null nodes.
		while( visited < nodeCount ) {
			if (nodes[slot] != null)
			{
				// Records which point this slot received, so a later SetTrail can reuse the same
				// mapping.
				slotIndices[slot] = pointIndex;

				if (direct) {
					nodes[slot].setPosition( points[pointIndex].x, points[pointIndex].y );
				} else {
					nodes[slot].dispatch (SetLimits.obtain ( points[pointIndex].x, points[pointIndex].y, 12288, 163840 ) );
				}

				++pointIndex;
			}

			++visited;
			slot += step;
		}
	}

	/**
	 * reset nodes
	 */
	private void resetNodes()
	{
		for ( Boid node : nodes ) {
			node.setStep( 0, 0 );
		}
	}

	/**
	 * collect visible nodes
	 * @param point the point
	 * @param vision the vision radius; a negative value collects every active node
	 * @param visibleNodes receives the visible nodes
	 * @return the number of visible nodes
	 */
	public final int collectVisible( Vector2 point, int vision, Boid[] visibleNodes )
	{
		// The caller must supply room for every node.
		assert (visibleNodes != null && visibleNodes.length >= nodes.length);

		int count = 0;
		// Squares in long to avoid overflow, then shifts back by 12 to stay in the 4096-per-unit
		// scale. Example: vision 8192 gives 8192*8192>>12 = 16384.
		long visionSquared = ((long)vision) * vision >> 12;
		int index = 0;
		for (Boid node : nodes) {
			// The index is bumped before the test, so only the first activeCount slots are
			// examined.
			++index;

			if (index > activeCount) {
				break;
			}

			if (node != null) {
				long distance = point.distanceSquared( node.getPosition() );

				// A negative vision skips the distance test, so every active non-null node is
				// returned.
				if (vision < 0 || distance <= visionSquared) {
					visibleNodes[count++] = node;
				}
			}
		}

		return count;
	}

	/**
	 * create node(s)
	 *
	 */
	public final void createNodes()
	{
		workBounds = new Bounds();
		nodes = new Boid[1];

		int index = 0;
		int count = nodes.length;

		while( index < count ) {
			nodes[index] = createNode();
			// The group is set before addNode, so subclasses see a node that is already attached to
			// this group.
			nodes[index].setGroup( this );

			addNode( nodes[index] );
			++index;
		}
	}

	/**
	 * Draws the non-null nodes.
	 * @param renderer the renderer
	 */
	@Override
	public final void draw( QuadRenderer renderer )
	{
		int nodeCount = nodes.length;
		int i = -1;
		for( Boid node : nodes ) {
			++i;

			if ( i > nodeCount ) {
				break;
			}

			if ( node != null ) {
				node.draw( renderer );
			}
		}
		// Called once, after every node has been drawn.
		renderer.attach();
	}

	/**
	 * Called for each node created by createNodes.
	 * @param vNode the new node
	 */
	protected abstract void addNode( Mover vNode );

	/**
	 * Handles the message and passes it on to every non-null node.
	 * @param vMessage the message
	 */
	@Override
	public final void dispatch( Message2 vMessage )
	{
		// The group handles the message before any node sees it.
		handle( vMessage );
		int count = nodes.length;
		for( int i = 0; i < count; ++i ) {
			Boid v = nodes[i];

			if ( v != null ) {
				v.dispatch( vMessage );
			}
		}
	}

	/**
	 * @return a new node
	 */
	protected abstract Boid createNode( );

	/**
	 * Applies the message to the nodes of this group.
	 * @param vMessage the message
	 */
	@Override
	public final void handle( Message2 vMessage )
	{
		int slot = 0;

		if (vMessage instanceof SetPosition) {
			SetPosition position = (SetPosition)vMessage;
			int rangeX = position.x - position.originX;
			int rangeY = position.y - position.originY;

			for ( Boid node : nodes) {
				// Picks a random point in the rectangle from origin to (x, y). Example: a range of
				// 40960 with a fraction of 2048 gives an offset of 20480.
				int offsetX = (int)(((long)rangeX * FixedMath.randomFraction()) >> 12);
				int offsetY = (int)(((long)rangeY * FixedMath.randomFraction()) >> 12);

				node.setPosition( offsetX + position.originX, offsetY + position.originY );
			}
		} else if (vMessage instanceof Flush) {
			Flush flush = (Flush)vMessage;

			int index = 0;
			int offsetX = 0;
			int offsetY = 0;
			while ( index < nodes.length ) {
				Boid node = nodes[index];

				if ( node != null) {
					offsetX = (int)(FixedMath.randomFraction() * flush.value >> 12);
					offsetY = (int)(FixedMath.randomFraction() * flush.value >> 12);
					// The offsets lie in roughly 0..value and are shifted by value/2 so the jitter
					// is centred. Example: value 4096 gives about -2048..2048.
					node.setStep( offsetX - flush.value / 2, offsetY - flush.value / 2 );
				}
				index++;
			}
		} else if (vMessage instanceof DirectPointsEvent) {
			assignPoints( ((DirectPointsEvent)vMessage).points, true );
		} else if (vMessage instanceof MappedPointsEvent) {
			assignPoints( ((MappedPointsEvent)vMessage).points, false );
		} else if (vMessage instanceof SetTrail) {
			// Depends on slotIndices from an earlier points event, so one must arrive first.
			Vector2[] points = ((SetTrail)vMessage).trail;
			Vector2.acquire();

			for ( Boid boid : nodes ) {
				if ( boid != null ) {
					assert slotIndices[slot] != -1;

					boid.dispatch( SetLimits.obtain ( points[slotIndices[slot]].x,
							points[slotIndices[slot]].y, 12288, 163840 ) );
				}
				slot++;
			}

			Vector2.release();
		} else if (vMessage instanceof Stop)
			resetNodes();
	}

	/**
	 * @return the nodes
	 */
	public final Boid[] getNodes()
	{
		return nodes;
	}

	/**
	 * Updates the nodes and rebuilds the bounds of the active nodes.
	 */
	public final void prepareNodes()
	{
		int count = nodes.length;
		// Every slot counts as active. collectVisible limits its walk by this value.
		activeCount = count;
		int index = -1;
		// The bounds are rebuilt from scratch each call, from the positions of the updated
		// non-null nodes.
		activeBounds.reset();
		for ( Boid node : nodes) {
			++index;

			if ( index > count ) {
				break;
			}

			if ( node!= null ) {
				node.update();
				activeBounds.include( node.getPosition() );
			}
		}
	}
}
