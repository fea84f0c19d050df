/*
 * Keeps a context and records the most recently constructed holder in a private static field.
 */
package com.telvivik.common.android;

import android.content.Context;

public final class AppContextHolder {
	
	private static AppContextHolder instance = null;

	Context context;
	
	
	public AppContextHolder (Context context) {
		this.context = context;
		AppContextHolder.instance = this;
	}
}
