/*
 * Pairs a time with a position vector allocated at construction.
 */
package com.telvivik.common.effect;

import com.telvivik.common.math.Vector2;

public final class Waypoint
{
	public int time;
	public Vector2 position;

	public Waypoint()
	{
		position = new Vector2();
	}
}
