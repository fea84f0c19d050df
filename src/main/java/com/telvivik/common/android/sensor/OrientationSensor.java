package com.telvivik.common.android.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.telvivik.common.math.Vector2;

import java.lang.ref.WeakReference;

/**
 * A wrapper around Android's SensorManager that maps the accelerometer
 * to a tilt vector, taking the display rotation into account.
 */
public final class OrientationSensor implements SensorEventListener {

	/**
	 * getOrientation returns this same object, so callers see later sensor updates without calling
	 * again.
	 */
	private Vector2 orientation = new Vector2();

	/**
	 * The current tilt on the x and y axis, scaled by 4096.
	 *
	 * @return The tilt vector, updated by the sensor.
	 */
	public final Vector2 getOrientation() {
		return orientation;
	}

	
	WeakReference contextRef;
	

    /**
     * Registers this listener for accelerometer updates and keeps a weak
     * reference to the given context.
     */
    public final void register(Context context) {
    	SensorManager sensorManager = (SensorManager)
        	context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            
        	Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor,
                        SensorManager.SENSOR_DELAY_GAME);
            }
        }
        
        // onSensorChanged needs this context to read the display rotation; if it has been
        // collected, get() returns null and that call throws.
        contextRef = new WeakReference (context);
    }
    
    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Accuracy changes are ignored.
    }

	@Override
    public final void onSensorChanged(SensorEvent e) {
        // Samples below high accuracy are dropped, so the vector keeps its last value, or zero
        // before any accepted sample.
        if (e.accuracy != SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
        	return;			// Don't trust the data.

        // Scales m/s² into integer units, e.g. 9.81 gives 40181 after truncation.
        final float  mapResolution = 4096.0f;
        
        switch(e.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER	: {
            	Display display = ((WindowManager) ((Context)contextRef.get()).getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            	float[] values = e.values;
            	
            	// Maps device axes to screen axes for each display rotation; other values leave
            	// the vector unchanged.
            	switch(display.getOrientation()) {
            		case Surface.ROTATION_0:
            			// The cast truncates toward zero before negating, e.g. 0.0003 × 4096 =
            			// 1.23 becomes 1, stored as -1.
            			orientation.x = - (int) (values[0] * mapResolution);
            			orientation.y = - (int) (values[1] * mapResolution);
            			break;
            		case Surface.ROTATION_90:
            			orientation.x = (int) (values[1] * mapResolution);
            			orientation.y = -(int) (values[0] * mapResolution);
            			break;
            		case Surface.ROTATION_180:
            			orientation.x = (int) (values[0] * mapResolution);
            			orientation.y = (int) (values[1] * mapResolution);
            			break;
            		case Surface.ROTATION_270:
            			orientation.x = -(int) (values[1] * mapResolution);
            			orientation.y = (int) (values[0] * mapResolution);
            			break;
            	}
            	
            } break;
        };
    }
}
