/*
 * Dialog button handler that asks the Streamer service to stop the sleep timer by starting it with
 * the command extra "sleepstop".
 */
package com.altevan.jstream.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.altevan.jstream.streamer.Streamer;

class SleepCancelListener implements DialogInterface.OnClickListener
{
	final HomeActivity activity;

	SleepCancelListener(HomeActivity parent){
		activity=parent;
	}

	public void onClick(DialogInterface dialog, int id){
		Intent intent=new Intent(activity, Streamer.class);
		intent.setAction("com.altevan.jstream.streamer");
		intent.putExtra("command", "sleepstop");
		activity.startService(intent);
	}
}
