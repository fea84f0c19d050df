package com.telvivik.shadowballslite;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

final class MarketLinkListener implements View.OnClickListener {

	final BuyReminder reminder;
	
	MarketLinkListener(BuyReminder buyReminder) {
		this.reminder = buyReminder;
	}

	@Override
	public final void onClick(View v) {
		// The Intent to open the Android market with a search
		// for this application
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(
				"market://search?q=com.telvivik.shadowballs"));

		// finish() runs only after startActivity succeeds, so with no market app installed the
		// reminder stays open and a toast explains why.
		try {
			// Open market with search for the application
			reminder.startActivity(i);

			// Close window
			reminder.finish();
		} catch (ActivityNotFoundException e) {
			Toast showMarketError = Toast.makeText(reminder,
					reminder.getResources().getString(
							R.string.could_not_start_market),
							Toast.LENGTH_LONG);
			showMarketError.show();
		}

	}

}
