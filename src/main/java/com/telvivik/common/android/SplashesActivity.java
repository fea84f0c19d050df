package com.telvivik.common.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Vector;

/**
 * Shows each SplashEntry in turn with fade transitions, then starts followupClass and finishes
 * itself.
 */
abstract public class SplashesActivity extends Activity {

    ImageView splashView;

    protected boolean paused = false;
    private boolean finishOnPause = true;
    
    int splashIndex = 0;
    Message pendingMessage = null;
    Handler handler = new SplashHandler(this);
    private Runnable advanceRunnable = new FadeOutRunnable(this);

    /** The list of splash views. Must be filled *before* onCreate is called in the sub-class */
    Vector splashes = new Vector();

    /** Background color the splashesView should have. Set *before* onCreate is called */
    protected int backgroundColor;

    /** Destination to go once splashes are displayed */
    private Class followupClass;

    /** Adds a splash to the sequence. Call *before* super.onCreate */
    protected final void addSplash(int imageResource, ImageView.ScaleType scaleType, int delayMillis) {
        splashes.add(new SplashEntry(imageResource, scaleType, delayMillis));
    }

    /** Names the activity started after the splashes. Call *before* super.onCreate */
    protected final void setFollowupClass(Class followupClass) {
        this.followupClass = followupClass;
    }

    /**
     * Shows the next splash view or launches an activity.
     * Uses a Fade-Out transition.
     */
    public final void showNextSplash() {
    	
    	if (splashIndex < splashes.size()) {
	        try {
	        	// Runs on the UI thread because it starts a view animation; FadeListener and
	        	// SplashHandler then drive the next step.
	        	runOnUiThread(advanceRunnable);
	        } catch (Exception e) {
	        }
	        
    	} else {
    		// All entries shown: launch the follow-up activity and finish this one so it leaves
    		// the back stack.
    		Intent i = new Intent();
            i.setClass(this, followupClass);
            startActivity(i);
            finish();
    	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	// Checked before super.onCreate so a subclass that forgot its setup fails at once, before
    	// any view is built.
    	if (splashes == null || splashes.size() == 0) {
    		throw new RuntimeException("NO SPLASHES DEFINED BEFORE CALLING super.onCreate()");
    	}
    	if (followupClass == null) {
    		throw new RuntimeException("NO FOLLOWUP CLASS DEFINED (mFollowupClass)");
    	}

        super.onCreate(savedInstanceState);
        // Full-screen layout holding the splash image
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams (new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));
        ll.setGravity(Gravity.CENTER);
       
        ll.setBackgroundColor(backgroundColor);

        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ll.addView(splashView, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT ));

        setContentView(ll);
        showNextSplash();
    }

    // try to exit the activity when on pause
    @Override
    protected void onPause() {
        // While paused, SplashHandler stores the next advance in pendingMessage instead of running
        // it.
        paused = true;
        super.onPause();
        if (finishOnPause)
        	finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Replays the single advance that arrived while paused, so the sequence continues from
        // where it stopped.
        if (pendingMessage != null) {
            handler.sendMessage(pendingMessage);
            pendingMessage = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch so taps neither skip nor reach anything during the splashes.
        return true;
    }
}
