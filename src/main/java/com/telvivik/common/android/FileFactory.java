/*
 * Opens application assets through a context from the most recent constructor call, held only
 * weakly, so the static method works anywhere after setup.
 */
package com.telvivik.common.android;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class FileFactory {
	
	private static FileFactory instance;

	
	WeakReference contextRef;
	
	public FileFactory (Context context) {
		contextRef = new WeakReference (context);
		FileFactory.instance = this;
	}
	
	
	public static InputStream openAsset(String fileName) {
		InputStream is = null;
		
		if (instance == null) {
			throw new NullPointerException ("There is no FileFactory instance. Call 'new FileFactory(this)' in your application.onCreate");
		}
		
	    try {
	    	is = ((Context)instance.contextRef.get()).getAssets().open(fileName);
		    // A zero-available asset is closed and treated as missing; this and any other
		    // IOException print the name and trace and return null.
		    if (is == null || is.available() == 0) {
		    	if (is != null)
		    		is.close();
		    	throw new FileNotFoundException (fileName);
		    }
	    }
	    catch (IOException e) {
	    	System.err.println (fileName);
	    	e.printStackTrace();
	    	is = null;
	    }
	    
	    return is;
	}
}
