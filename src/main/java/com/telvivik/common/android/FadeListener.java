/*
 * When a splash fade-out ends, shows the next image with a fade-in and schedules handler message 0
 * after that splash's delay, which continues the sequence.
 */
package com.telvivik.common.android;

import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.Vector;

final class FadeListener implements Animation.AnimationListener {

	final FadeOutRunnable starter;
	
	FadeListener (FadeOutRunnable starter) {
		this.starter = starter;
	}
		
	@Override
	public final void onAnimationEnd (Animation animation) {
		
        // advance to the next image in the sequence and start fading it in
		Vector splashes = starter.activity.splashes;		
		// The post-increment advances the shared index, so the activity's next size check looks at
		// the following entry.
		SplashEntry splash = (SplashEntry) splashes.get(starter.activity.splashIndex++);
        	
		starter.activity.splashView.setImageResource(splash.imageResource);
		starter.activity.splashView.setScaleType(splash.scaleType);
        	
	    final Animation fadeIn = AnimationUtils.loadAnimation(starter.activity.getApplicationContext(), android.R.anim.fade_in);
		starter.activity.splashView.startAnimation(fadeIn);
        	
		final Message msg = new Message();
		// Code 0 is the one the splash handler answers by calling showNextSplash.
		msg.what = 0;
		starter.activity.handler.sendMessageDelayed(msg, splash.delayMillis);
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

}
