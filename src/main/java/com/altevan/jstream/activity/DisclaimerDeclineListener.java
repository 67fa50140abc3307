/*
 * Dialog button handler that logs the refusal of the disclaimer and finishes the home activity
 * without saving any preference.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;

import com.altevan.jstream.util.Analytics;

class DisclaimerDeclineListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	DisclaimerDeclineListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		Analytics.logEvent(activity,"UI Action", "Disclaimer Result","No");
		activity.finish();
	}
}
