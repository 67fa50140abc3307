/*
 * Creates the process-wide DatabaseHelper and PlaybackState, which activities and services reach
 * through getApplication().
 */
package com.altevan.jstream;

import android.app.Application;

public class JStreamApp extends Application {
	public DatabaseHelper databaseHelper;
	public PlaybackState player;

	@Override
	public void onCreate() {
		super.onCreate();
		databaseHelper = new DatabaseHelper(this);
		player = new PlaybackState();
	}
}
