/*
 * A SimpleCursorAdapter that maps cursor columns to row views exactly as its superclass does,
 * adding nothing.
 */
package com.altevan.jstream.util;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class StationAdapter extends SimpleCursorAdapter {

	public StationAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
	}
}
