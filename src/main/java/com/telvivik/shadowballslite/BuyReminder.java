package com.telvivik.shadowballslite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.telvivik.common.android.FileFactory;

import java.util.Locale;

public class BuyReminder extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout must be set before any findViewById call, or those lookups return null.
		setContentView(R.layout.reminder);
		
		// This adds the advertisement to the view
		AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
		((LinearLayout)this.findViewById(R.id.mainlayout)).addView(adView, 0);
		adView.loadAd(new AdRequest());
		
		WebView reminderMessage = (WebView)this.findViewById(R.id.webview);
		
		WebSettings settings = reminderMessage.getSettings();
		
		// Configure WebView
		settings.setSavePassword(false);
		settings.setSaveFormData(false);
		settings.setJavaScriptEnabled(false);
		// If supported, disable zoom
		settings.setSupportZoom(false);
		
		// Set black background
		reminderMessage.setBackgroundColor(0xFF000000);
		
		// Pick the localized message file
		String language = Locale.getDefault().getLanguage();
		String defaultFileName = "file:///android_asset/" + "en-reminder_message.html";
		String fileName = language + "-reminder_message.html";
		
		// If the resource exists, load it, otherwise use default
		String reminderFile = defaultFileName;
		// A non-null result from openAsset is taken to mean the localized file exists; e.g.
		// language "de" looks for de-reminder_message.html, and without it the English file loads.
		if (FileFactory.openAsset(fileName) != null) {
		    reminderFile = "file:///android_asset/" + fileName;
		}
		
		reminderMessage.loadUrl(reminderFile);
		
		// Set the Listener for the Buy Now Button
		Button buyButton = (Button)this.findViewById(R.id.buttonBuyNow);
		// Buying closes this screen only if a market app could be opened.
		buyButton.setOnClickListener(new MarketLinkListener(this));
		
		// Set the Listener for the Don't Buy Button
		Button remindButton = (Button)this.findViewById(R.id.buttonDontBuy);
		// Declining always leaves this screen for the configuration.
		remindButton.setOnClickListener(new OpenConfigListener(this));
		
	}

}
