/*
 * Dialog button handler that only dismisses the dialog and sends nothing to the playback service.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;

class SleepConfirmListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	SleepConfirmListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		dialog.cancel();
	}
}
