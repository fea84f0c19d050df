/*
 * Declares an activity that listens for clicks and seek bar changes; every listener body is empty,
 * so these events are received and ignored.
 */
package com.telvivik.common.android;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

public class CustomPreferencesActivity extends Activity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

	
	@Override
	public void onClick(View v) {
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
