/*
 * Base activity that starts analytics, loads the default shared preferences into prefs for
 * subclasses, and applies the orientation lock stored under "orientLock". The lock is applied when
 * the activity is created and again on each resume, so a setting changed elsewhere takes effect
 * when the user returns.
 */
package com.altevan.jstream.activity;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.altevan.jstream.util.Analytics;

public class BaseActivity extends FragmentActivity {
	private int orientation;
	protected SharedPreferences prefs;

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		Analytics.init(this);
		prefs=PreferenceManager.getDefaultSharedPreferences(this);
		// Integer.parseInt throws NumberFormatException if the stored string is not a number.
		applyOrientationLock(Integer.parseInt(prefs.getString("orientLock", "0")));
	}

	protected void onStart(){
		super.onStart();
		Analytics.startSession(this);
	}

	protected void onStop(){
		super.onStop();
		Analytics.stopSession(this);
	}

	protected void onResume(){
		super.onResume();
		applyOrientationLock(Integer.parseInt(prefs.getString("orientLock", "0")));
	}

	// 0: unlocked, 1: portrait, 3: landscape
	private void applyOrientationLock(int lockSetting) {
		// The orientation field starts at 0, so a stored 0 on first create makes no call. A value
		// other than 0, 1 or 3 is recorded but requests nothing.
		if (orientation != lockSetting) {
			orientation = lockSetting;
			switch (lockSetting) {
				case 1:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case 3:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				case 0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
					break;
			}
		}
	}
}
