/*
 * Sets the shared holder instance to itself on construction and stores the given name.
 */
package com.telvivik.common.android;

import com.telvivik.common.core.InstanceHolder;

public final class FloxxInstance extends InstanceHolder {

	private String name = "Floxx";
	
	public FloxxInstance (String name) {
		FloxxInstance.instance = this;
		this.name = name;
	}
}
