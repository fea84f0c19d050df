package com.telvivik.common.core;

/**
 * Base class for a single shared instance, kept in a static field.
 */
public abstract class InstanceHolder {

	/**
	 * Shared by every subclass, so each new subclass instance replaces the one stored before.
	 */
	protected static InstanceHolder instance = null;

	public static void prepare() {
	}

	public static InstanceHolder getLog() {
		return instance;
	}
	
	/**
	 * Drops the shared instance.
	 */
	public static void clear () {
		instance = null;
	}
}
