/*
 * Click handler that leaves the buy reminder: it opens the configuration screen, then finishes the
 * reminder activity it holds.
 */
package com.telvivik.shadowballslite;

import android.content.Intent;
import android.view.View;

import com.telvivik.shadowballs.common.LightBallConfig;

final class OpenConfigListener implements View.OnClickListener {

	final BuyReminder reminder;
	
	OpenConfigListener(BuyReminder buyReminder) {
		this.reminder = buyReminder;
	}

	@Override
	public final void onClick(View v) {
		Intent goConfiguration;
		
		// Open configuration
		goConfiguration = new Intent(reminder, LightBallConfig.class);
		// Started before finishing, so the reminder is replaced rather than simply closed.
		reminder.startActivity(goConfiguration);

		// Close window
		reminder.finish();
	}

}
