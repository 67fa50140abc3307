/*
 * Holds one copy of what is playing: station, play state, status text resource, song title,
 * position and sleep time, plus one change listener and a media session made on demand. Setters
 * only store values, and notifyChanged tells the listener afterwards, so a caller can change
 * several fields before one update. The session is built on the first request and dropped by
 * releaseMediaSession.
 */
package com.altevan.jstream;

import android.content.Context;
import android.media.session.MediaSession;

import com.altevan.jstream.util.SessionCallback;

// What the service plays, shared with the screens through JStreamApp
public class PlaybackState {
	private Station station;
	private int state = 1; // 1 stopped, 2 playing
	/**
	 * A string resource id, not text, so readers such as the widget pass it to getString.
	 */
	private int status = R.string.status_stopped;
	private String songTitle;
	private int position;
	private long sleepRemaining;
	private PlayerListener listener;
	private MediaSession session;

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getSongTitle() {
		return songTitle;
	}

	public void setSongTitle(String songTitle) {
		this.songTitle = songTitle;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public long getSleepRemaining() {
		return sleepRemaining;
	}

	public void setSleepRemaining(long sleepRemaining) {
		this.sleepRemaining = sleepRemaining;
	}

	public void addListener(PlayerListener listener) {
		// Only one listener is held, and a later call replaces it.
		this.listener = listener;
	}

	public void removeListener() {
		listener = null;
	}

	public void notifyChanged() {
		if (listener != null)
			listener.onPlayerUpdate();
	}

	/**
	 * The context and callback count only on the first call, and later calls return the held
	 * session unchanged.
	 */
	public MediaSession getMediaSession(Context context, SessionCallback callback) {
		if (session == null) {
			callback.context = context.getApplicationContext();
			session = new MediaSession(context, "JStream");
			session.setCallback(callback);
		}
		return session;
	}

	public void releaseMediaSession(MediaSession session, SessionCallback callback) {
		// A session other than the held one is left unreleased.
		if (this.session == session) {
			session.release();
			this.session = null;
		}
	}
}
