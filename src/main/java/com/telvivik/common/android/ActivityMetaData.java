/*
 * Reads one meta-data value from the given activity's manifest entry as a string, or returns null
 * when the package lookup fails.
 */
package com.telvivik.common.android;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class ActivityMetaData {
	
	public static String readMetaData (Activity activity, String key) {
	    String msg = null;
	    Object resultObject = null;
	    try {
	        ComponentName comp = activity.getComponentName();
	        ActivityInfo ai = activity.getPackageManager().getActivityInfo(comp, PackageManager.GET_META_DATA);
	        if (ai != null) {
	            Bundle bundle = ai.metaData;
	            if (bundle != null) {
	                resultObject = bundle.get (key);
	            }
	        }
	        try {
	        	// The cast works for a string or null; any other type throws, so String.valueOf
	        	// converts it instead, e.g. integer 5 becomes "5".
	        	msg = (String)resultObject;
	    	}
	    	catch (Exception e) {
	    		msg = String.valueOf(resultObject); 
	    	}
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return msg;
	   }

}
