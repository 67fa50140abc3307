/*
 * Background task that looks up one station by id in the "stations" table and hands it to the home
 * activity. doInBackground runs the query off the main thread. onPostExecute, on the UI thread,
 * clears the activity's pending lookup, starts playback if a row was found, and shows the content
 * either way.
 */
package com.altevan.jstream.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.Station;

class SingleStationLoadTask extends AsyncTask<String,Void,Station>{
	public HomeActivity activity;
	private DatabaseHelper dbHelper;

	public SingleStationLoadTask(HomeActivity activity,DatabaseHelper dbHelper){
		this.activity=activity;
		this.dbHelper=dbHelper;
	}

	protected Station loadStation(String...params){
		String stationId=params[0];
		Station station=null;
		// params[0] is the station id; only the first matching row is read, and an unknown id
		// yields null.
		Cursor cursor=dbHelper.getWritableDatabase().query("stations",new String[] {"name","kbps","_id","url"}, "_id=?", new String[]{stationId}, null,null,null);
		if (cursor.moveToFirst()){
			station=new Station(cursor);
		}
		cursor.close();
		return station;
	}

	protected void applyStation(Station station){
		// With a null activity the result is dropped and nothing is shown.
		if (activity!=null){
			activity.stationLookupTask=null;
			if (station!=null){
				activity.playStation(station, false);
			}
			activity.showContent();
		}
	}

	protected Station doInBackground(String...params){
		return loadStation(params);
	}

	protected void onPostExecute(Station result){
		applyStation(result);
	}
}
