/*
 * Starts the sleep timer: the chosen list item picks an amount, which is sent to the Streamer
 * service as "sleeptime" with the command "sleepstart".
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.altevan.jstream.streamer.Streamer;

class SleepTimeSelectListener implements DialogInterface.OnClickListener
{
	// the amounts the sleep dialog lists
	private static final int[] AMOUNTS={15, 20, 30, 60};
	final HomeActivity activity;

	SleepTimeSelectListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int which){
		Intent intent=new Intent(activity, Streamer.class);
		intent.setAction("com.altevan.jstream.streamer");
		intent.putExtra("command", "sleepstart");
		// which is the item index, so item 2 sends 30. The dialog must list at most these four
		// choices, in this order.
		intent.putExtra("sleeptime", AMOUNTS[which]);
		activity.startService(intent);
	}
}
