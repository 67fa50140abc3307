/*
 * Dialog button handler that logs the acceptance, sets "disclaimerV2" to true in the home
 * activity's preferences and closes the dialog.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.altevan.jstream.util.Analytics;

class DisclaimerAcceptListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	DisclaimerAcceptListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		Analytics.logEvent(activity,"UI Action", "Disclaimer Result","Yes");
		SharedPreferences.Editor editor=activity.prefs.edit();
		editor.putBoolean("disclaimerV2", true);
		// commit writes synchronously, so the flag is stored before the dialog closes.
		editor.commit();
		dialog.cancel();
	}
}
