/*
 * doInBackground looks the id up off the main thread and closes its cursor. onPostExecute then
 * passes the Station to the listener on the main thread.
 */
package com.altevan.jstream.tasks;

import android.database.Cursor;
import android.os.AsyncTask;

import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.Station;

// Finds a station by its id for the playback service
public class StationFetchTask extends AsyncTask<String, Void, Station> {
	public ResultListener<Station> listener;
	private DatabaseHelper dbHelper;

	public StationFetchTask(ResultListener<Station> listener, DatabaseHelper dbHelper) {
		this.listener = listener;
		this.dbHelper = dbHelper;
	}

	@Override
	protected Station doInBackground(String... ids) {
		// The single ? takes the first id, so callers pass exactly one.
		Cursor cursor = dbHelper.getWritableDatabase().query("stations", new String[] {"_id", "name", "kbps", "url"}, "_id=?", ids, null, null, null);
		Station station = cursor.moveToFirst() ? new Station(cursor) : null;
		cursor.close();
		return station;
	}

	@Override
	protected void onPostExecute(Station station) {
		// No match or a cleared listener means no call at all, so the caller gets no signal for a
		// missing id.
		if (listener != null && station != null)
			listener.onResult(station);
	}
}
