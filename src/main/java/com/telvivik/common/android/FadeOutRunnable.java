/*
 * Fades out the activity's splash view on each run, attaching a listener that swaps in the next
 * image once the fade-out finishes.
 */
package com.telvivik.common.android;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

final class FadeOutRunnable implements Runnable {

	final SplashesActivity activity;
	
	FadeOutRunnable (SplashesActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		Animation fadeOut = AnimationUtils.loadAnimation(activity.getApplicationContext(), android.R.anim.fade_out);
		fadeOut.setAnimationListener(new FadeListener(this));
		activity.splashView.startAnimation(fadeOut);
	}
}
