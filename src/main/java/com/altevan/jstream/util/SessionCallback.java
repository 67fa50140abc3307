/*
 * Each control starts the Streamer service with a "command" extra, and a play from a media id also
 * adds that id as "stationId".
 */
package com.altevan.jstream.util;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Bundle;

import com.altevan.jstream.streamer.Streamer;

// Turns the media session's controls into the playback service's commands
public class SessionCallback extends MediaSession.Callback {
	/**
	 * Must be set before the session delivers any control, since send builds and starts the intent
	 * with it.
	 */
	public Context context;

	@Override
	public void onPlay() {
		send("play", null);
	}

	@Override
	public void onPause() {
		send("pause", null);
	}

	@Override
	public void onStop() {
		send("stop", null);
	}

	@Override
	public void onPlayFromMediaId(String mediaId, Bundle extras) {
		send("play", mediaId);
	}

	private void send(String command, String stationId) {
		Intent intent = new Intent(context, Streamer.class);
		intent.setAction("com.altevan.jstream.streamer");
		intent.putExtra("command", command);
		// Only onPlayFromMediaId passes an id, and a null mediaId also leaves the extra out.
		if (stationId != null)
			intent.putExtra("stationId", stationId);
		context.startService(intent);
	}
}
