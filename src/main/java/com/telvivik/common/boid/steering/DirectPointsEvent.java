package com.telvivik.common.boid.steering;

import com.telvivik.common.boid.Message2;
import com.telvivik.common.math.Vector2;

/**
 * Its points go to SpriteGroup, which sets a node's position to each one.
 */
public final class DirectPointsEvent extends Message2
{
	Vector2[] points;
	private static DirectPointsEvent instance = new DirectPointsEvent();

	private DirectPointsEvent()
	{
	}
}
