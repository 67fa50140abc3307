/*
 * Runs a background looper. On MSG_FETCH it fetches the host's song list, posts its station's
 * title to the target handler as message 613001, and queues the next fetch 15 seconds later.
 * MSG_QUIT stops the looper. The thread must be started before getHandler, because the handler is
 * built on its looper.
 */
package com.altevan.jstream;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

// Polls the stream host for the song a station plays now
public class SongThread extends HandlerThread implements Handler.Callback {
	public static final int MSG_FETCH = 1;
	public static final int MSG_QUIT = 2;
	private static final int MSG_SONG_TITLE = 613001;
	private static final int FETCH_DELAY = 1000 * 15;

	private final String stationId;
	private final Handler target;
	private Handler handler;

	public SongThread(String name, String stationId, Handler target) {
		super(name);
		this.stationId = stationId;
		this.target = target;
	}

	/**
	 * Synchronized so that concurrent first calls share one handler, and handleMessage relies on
	 * this field being set.
	 */
	public synchronized Handler getHandler() {
		if (handler == null)
			handler = new Handler(getLooper(), this);
		return handler;
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_FETCH) {
			String song = fetchSong();
			if (song != null)
				target.obtainMessage(MSG_SONG_TITLE, song).sendToTarget();
			// Queued again whether or not the fetch worked, so a failure is retried 15000 ms
			// later.
			handler.sendEmptyMessageDelayed(MSG_FETCH, FETCH_DELAY);
		} else if (msg.what == MSG_QUIT) {
			quit();
		}
		return true;
	}

	private String fetchSong() {
		String song = null;
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(new HttpGet("http://stream-host.example/qall"));
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				JSONObject songs = new JSONObject(EntityUtils.toString(response.getEntity()));
				// A missing station key or song field throws JSONException, which gives null just
				// as a network failure does.
				song = songs.getJSONObject(stationId).getString("song");
			}
		} catch (IOException e) {
			// try again on the next pass
		} catch (JSONException e) {
			// try again on the next pass
		} finally {
			client.getConnectionManager().shutdown();
		}
		return song;
	}
}
