/*
 * Builds the media browser's list of playable stations in the background. It runs the same station
 * query the list loader uses, for the type given as the first parameter, and turns each row into a
 * playable MediaItem keyed by station id with the station name as its title. It then closes the
 * cursor and sends the list to the pending browser result on the main thread.
 */
package com.altevan.jstream.data;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.media.MediaDescription;
import android.media.browse.MediaBrowser;
import android.os.AsyncTask;
import android.service.media.MediaBrowserService;

import com.altevan.jstream.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

@TargetApi(21)
public class StationMediaTask extends AsyncTask<Integer, Void, List<MediaBrowser.MediaItem>> {

    private MediaBrowserService.Result result;
    private DatabaseHelper dbHelper;

    public StationMediaTask(DatabaseHelper databaseHelper, MediaBrowserService.Result results) {
        this.dbHelper = databaseHelper;
        this.result = results;
    }

    @Override
    protected List<MediaBrowser.MediaItem> doInBackground(Integer... params) {
        Cursor cursor = StationCursorLoader.queryStations(this.dbHelper.getWritableDatabase(), params[0]);

        List<MediaBrowser.MediaItem> stations = new ArrayList<>();
        // A null cursor from an unknown type still produces an empty, non-null list, so the result
        // is sent with no items.
        if (cursor != null) {
            cursor.getCount();
            while (cursor.moveToNext()) {
                String stationId = cursor.getString(cursor.getColumnIndex("_id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                MediaDescription desc = new MediaDescription.Builder()
                        .setMediaId(stationId)
                        .setTitle(name)
                        .build();

                MediaBrowser.MediaItem station = new MediaBrowser.MediaItem(desc, MediaBrowser.MediaItem.FLAG_PLAYABLE);
                stations.add(station);
            }
            cursor.close();
        }

        return stations;
    }

    @Override
    protected void onPostExecute(List<MediaBrowser.MediaItem> stations) {
        sendItems(stations);
    }

    protected void sendItems(List<MediaBrowser.MediaItem> items) {
        if(items != null) {
            this.result.sendResult(items);
        }
    }
}
