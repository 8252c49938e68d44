/*
 * Shows the preference screen built from R.xml.settings, then creates an AdManager for this
 * activity and loads an ad through its static loadAd.
 */
package com.sytetor.galaxys4;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.sytetor.galaxys4.leafred.R;

public class WPSettings extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stores into the file that WPService reads.
		getPreferenceManager().setSharedPreferencesName(WPService.settingsName);
		addPreferencesFromResource(R.xml.settings);
		
		new AdManager(this);
		AdManager.loadAd();
	}
}
