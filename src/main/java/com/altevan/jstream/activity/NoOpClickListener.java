/*
 * Dialog button handler whose click does nothing, leaving the button to the dialog's own default
 * dismissal.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	NoOpClickListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
	}
}
