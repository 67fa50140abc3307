/*
 * Dialog button handler that sets "disclaimerV2" to true in the home activity's preferences and
 * cancels the dialog, like the accept handler but without logging an analytics event.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class SaveDisclaimerListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	SaveDisclaimerListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		SharedPreferences.Editor editor=activity.prefs.edit();
		editor.putBoolean("disclaimerV2", true);
		editor.commit();
		dialog.cancel();
	}
}
