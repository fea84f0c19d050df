/*
 * Message whose points SpriteGroup assigns to its nodes in order as SetLimits messages.
 */
package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

public final class MappedPointsEvent extends Message2
{
	Vector2[] points;
	private static MappedPointsEvent instance = new MappedPointsEvent();

	private MappedPointsEvent()
	{
	}
}
