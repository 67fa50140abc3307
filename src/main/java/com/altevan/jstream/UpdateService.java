/*
 * Runs on the IntentService worker thread and fetches the station list with an HTTP GET. On a 200
 * answer it parses the whole body as one JSON object, writes it to the stations table and records
 * the current time in the lastUpdate preference. Any other status saves nothing and reports
 * nothing, while network and JSON errors are only logged through Analytics.
 */
package com.altevan.jstream;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.altevan.jstream.util.Analytics;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Loads the station list from the stream host into the stations table
public class UpdateService extends IntentService {

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			HttpResponse response = new DefaultHttpClient().execute(new HttpGet("http://stream-host.example/stations"));
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				saveStations(new JSONObject(EntityUtils.toString(response.getEntity())));
				// lastUpdate is written only after saveStations returns, so a failed parse leaves
				// the previous time in place.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("lastUpdate", System.currentTimeMillis()).commit();
			}
		} catch (IOException e) {
			Analytics.reportError(this, "Station update failed: " + e);
		} catch (JSONException e) {
			Analytics.reportError(this, "Station update failed: " + e);
		}
	}

	// replaces the table in one transaction, so a bad list leaves the old one
	private void saveStations(JSONObject stations) throws JSONException {
		SQLiteDatabase db = ((JStreamApp) getApplication()).databaseHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete("stations", null, null);
			// Each key of the top-level object is a station id, and its value holds name, kbps and
			// url; for example, key 12 with kbps 128 becomes row _id 12 with kbps 128.
			Iterator<String> keys = stations.keys();
			while (keys.hasNext()) {
				String id = keys.next();
				JSONObject item = stations.getJSONObject(id);
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put("name", item.getString("name"));
				values.put("kbps", item.getInt("kbps"));
				values.put("url", item.getString("url"));
				db.insert("stations", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
