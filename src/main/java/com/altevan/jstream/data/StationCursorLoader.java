/*
 * Loads station rows from the SQLite database as a Cursor for a list, with the rows chosen by a
 * type number: 1 for stations at 64 kbps or more, 2 for those below 64, and 3 for favorites joined
 * to their stations. The inherited loader tracks, delivers and closes the cursor, so this class
 * only supplies the query.
 */
package com.altevan.jstream.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.altevan.jstream.DatabaseHelper;

public class StationCursorLoader extends ManagedCursorLoader {

    private DatabaseHelper dbHelper;
    private int stationType;

    @Override
    public Cursor loadInBackground() {
        return loadCursor();
    }

    public StationCursorLoader(Context context, DatabaseHelper databaseHelper, int type) {
        super(context);
        this.dbHelper = databaseHelper;
        this.stationType = type;
    }

    /*
     ***************************************************
     Supplies the Cursor for the Loader to deliver to
     the ListFragment
     ****************************************************/
    @Override
    public Cursor loadCursor() {
        Cursor cursor = queryStations(this.dbHelper.getWritableDatabase(), this.stationType);
        if(cursor != null) {
            // Calling getCount makes the cursor run its query here, on the loader's background
            // thread, rather than later on the UI thread when the list first reads it.
            cursor.getCount();
        }
        return cursor;
    }

    public static Cursor queryStations(SQLiteDatabase db, int type) {
        Cursor result = null;
        String[] stationFields = new String[] {
            "_id",
            "name",
            "kbps",
            "url"};
        // A type other than 1, 2 or 3 matches no branch, so the method returns null.
        if(type == 1) {
            result = db.query("stations",
                    stationFields,
                    "kbps>=?",
                    new String[]{"64"},
                    null,
                    null,
                    "name");
        } else if(type == 2) {
            result = db.query("stations",
                    stationFields,
                    "kbps<?",
                    new String[]{"64"},
                    null,
                    null,
                    "name");
        } else if(type == 3) {
            // Both favs._id (renamed fsid) and stations._id are selected, so the _id column still
            // holds the station id, as it does in the two single-table queries.
            final String query =
                    "Select favs._id as fsid, favs.station, stations._id, stations.name, stations.kbps, stations.url from favs, stations where favs.station = stations._id";
            result = db.rawQuery(query, null);
        }

        return result;
    }
}
