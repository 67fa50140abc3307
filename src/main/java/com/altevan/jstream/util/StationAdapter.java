package com.altevan.jstream.util;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.ay;
import android.view.View;
import android.widget.SimpleCursorAdapter;

public class StationAdapter extends SimpleCursorAdapter {

	public StationAdapter(Context context, int layout, Cursor cursor, String[] from, int[] to, int flags) {
		super(context, layout, cursor, from, to, flags);
	}

	// set view binder
	public void a(final ay binder) {
		setViewBinder(new ViewBinder() {
			public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
				return binder.a(view, cursor, columnIndex);
			}
		});
	}

	// swap cursor
	public void b(Cursor cursor) {
		swapCursor(cursor);
	}
}
