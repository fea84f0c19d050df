/*
 * Holds one splash's image resource, scale type and display delay in milliseconds; the constructor
 * leaves order at zero.
 */
package com.telvivik.common.android;

import android.widget.ImageView;

final class SplashEntry {
	public int order;
	public int imageResource;
	public ImageView.ScaleType scaleType;
	public int delayMillis;

	SplashEntry(int imageResource, ImageView.ScaleType scaleType, int delayMillis) {
		this.imageResource = imageResource;
		this.scaleType = scaleType;
		this.delayMillis = delayMillis;
	}
}
