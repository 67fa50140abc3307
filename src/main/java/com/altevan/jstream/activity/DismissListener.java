/*
 * Dialog button handler that only cancels the dialog it belongs to; the held settings activity is
 * not touched.
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener
{
	final PrefActivity activity;

	DismissListener(PrefActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		dialog.cancel();
	}
}
