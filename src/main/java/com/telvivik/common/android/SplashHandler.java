/*
 * Drives the splash sequence, advancing on message code 0.
 */
package com.telvivik.common.android;

import android.os.Handler;
import android.os.Message;

final class SplashHandler extends Handler {

	final SplashesActivity activity;
	
	SplashHandler (SplashesActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void handleMessage(Message msg) {
    	
        // While paused, only a fresh copy of the code is kept, since the original message is
        // recycled after handling; onResume sends it.
        if (activity.paused) {
        	activity.pendingMessage = Message.obtain(null, msg.what);
        } else {
            switch (msg.what) {
	            case 0: {
	            	activity.showNextSplash();
	    		}
	    		break;	
            }

            super.handleMessage (msg);
	    }
    }
}
