/*
 * Background task that joins the favs and stations tables and places the favourite stations into
 * six slots for the favourites activity. The query runs in doInBackground. onPostExecute clears
 * the owner's loadTask, hides its loading view and shows the slot array.
 */
package com.altevan.jstream.activity;

import android.database.Cursor;
import android.os.AsyncTask;

import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.Station;

class StationLoadTask extends AsyncTask<Void,Void,Station[]> {
	public FavsActivity owner;
	private DatabaseHelper dbHelper;

	public StationLoadTask(FavsActivity owner,DatabaseHelper dbHelper){
		this.owner=owner;
		this.dbHelper=dbHelper;
	}

	protected Station[] loadStations(Void...params){
		Cursor cursor=dbHelper.getWritableDatabase().rawQuery("Select favs._id as fsid, favs.station, stations._id, stations.name, stations.kbps, stations.url from favs, stations where favs.station = stations._id", null);
		// Six fixed slots; a slot with no favourite stays null.
		Station[] stations=new Station[6];
		int index;
		Station station;
		while (cursor.moveToNext()){
			index=cursor.getInt(cursor.getColumnIndex("fsid"));
			// The slot comes from the favs row id: fsid 1 goes to index 0 and fsid 6 to index 5,
			// while ids outside 1 to 6 are skipped.
			if((index>0)&&(index<=6)){
				station=new Station(cursor);
				stations[index-1]=station;
			}
		}
		cursor.close();
		return stations;
	}

	protected void deliverStations(Station[] stations){
		if (owner!= null){
			// loadStations never returns null, so only a null owner stops delivery.
			if (stations!= null){
				owner.loadTask=null;
				owner.hideLoading();
				owner.showStations(stations);
			}
		}
	}

	protected Station[] doInBackground(Void[] params){
		return loadStations(params);
	}

	protected void onPostExecute(Station[] stations){
		deliverStations(stations);
	}
}
