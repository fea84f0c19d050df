/*
 * Base for objects that can be released and later restored.
 */
package com.telvivik.common.effect;

public abstract class Resource
{
	private byte[] header = { 51, 68, 66, 49 };

	public abstract void release();

	public abstract void restore();
}
