/*
 * Static helpers that write sessions and events at info level and errors at error level, all under
 * one log tag.
 */
package com.altevan.jstream.util;

import android.content.Context;
import android.util.Log;

// The app's analytics: its events go to the log
public class Analytics {
	private static final String TAG = "JStream";

	public static void init(Context context) {
		// the log needs no setup
	}

	public static void startSession(Context context) {
		// The session line names the context's class, as in "start session FavsActivity".
		Log.i(TAG, "start session " + context.getClass().getSimpleName());
	}

	public static void stopSession(Context context) {
		Log.i(TAG, "stop session " + context.getClass().getSimpleName());
	}

	public static void logEvent(Context context, String category, String action, String label) {
		// Joins the three parts with " / ", so a null part prints as "null".
		Log.i(TAG, category + " / " + action + " / " + label);
	}

	public static void reportError(Context context, String message) {
		Log.e(TAG, message);
	}
}
