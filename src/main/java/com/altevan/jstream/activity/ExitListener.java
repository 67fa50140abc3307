/*
 * Dialog button handler that finishes the home activity when pressed, doing nothing else.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;

class ExitListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	ExitListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		activity.finish();
	}
}
