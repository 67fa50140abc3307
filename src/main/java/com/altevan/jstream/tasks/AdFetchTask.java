/*
 * Sends one GET to the host's now-playing address in the background and turns the first entry of
 * the JSON reply into a CacheEntry. On the main thread it passes that entry to
 * HomeActivity.setNowPlaying.
 */
package com.altevan.jstream.tasks;

import android.os.AsyncTask;

import com.altevan.jstream.activity.CacheEntry;
import com.altevan.jstream.activity.HomeActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Fetches the now-playing entry, a link and a text, for Home; run with (app version, player type)
public class AdFetchTask extends AsyncTask<String, Void, CacheEntry> {
	/**
	 * If this is set to null before the task completes, onPostExecute drops the result.
	 */
	public HomeActivity activity;

	public AdFetchTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected CacheEntry doInBackground(String... params) {
		CacheEntry entry = null;
		try {
			HttpGet get = new HttpGet("http://stream-host.example/nowplaying?version=" + params[0] + "&player=" + params[1]);
			HttpResponse response = new DefaultHttpClient().execute(get);
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject entries = new JSONObject(EntityUtils.toString(response.getEntity()));
				if (entries.length() > 0) {
					// Only the first key that keys() returns is read, and any other entries are
					// ignored.
					JSONObject item = entries.getJSONObject(entries.keys().next());
					entry = new CacheEntry(item.getString("link"), item.getString("text"));
				}
			}
		} catch (IOException e) {
			// no entry this time
		} catch (JSONException e) {
			// no entry this time
		}
		// Null on a non-200 reply, an empty object, a missing field or any IO or JSON error.
		return entry;
	}

	@Override
	protected void onPostExecute(CacheEntry entry) {
		if (activity != null && entry != null)
			activity.setNowPlaying(entry);
	}
}
