package com.altevan.jstream.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.altevan.jstream.DatabaseHelper;

/**
 * Saves a station into a favorites slot off the main thread. params[0] is the station id and
 * params[1] the slot number as a decimal string.
 */
public class FavoriteSaveTask extends AsyncTask<String, Void, Void> {

    private DatabaseHelper dbHelper;

    public FavoriteSaveTask(DatabaseHelper databaseHelper) {
        this.dbHelper = databaseHelper;
    }

    @Override
    protected Void doInBackground(String... params) {
        String station = params[0];
        // A non-numeric slot string throws NumberFormatException on the background thread.
        int favNumber = Integer.parseInt(params[1]);

        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_id", favNumber);
        values.put("station", station);
        // The replace option does an insert for this table, unless the primary key value exists
        // in that case the value is replaced rather than inserted
        db.replace("favs", null, values);

        return null;
    }
}
