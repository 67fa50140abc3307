package com.altevan.jstream.streamer;

import com.altevan.jstream.Station;

/**
 * getPlaybackState reports media-session state numbers, not the 1 and 2 that PlaybackState keeps.
 */
public interface Player {
	void play(Station station);

	void resume();

	void stop();

	void release();

	void setVolume(float vol1, float vol2);

	// a PlaybackState value of the media session: 2 paused, 3 playing, 6 buffering
	int getPlaybackState();

	boolean needsRecreate();

	int getAudioStream();

	Player newInstance();
}
