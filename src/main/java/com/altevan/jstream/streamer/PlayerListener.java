/*
 * Callbacks a player makes about start, errors, info codes, buffering, position and song title.
 */
package com.altevan.jstream.streamer;

public interface PlayerListener {
	void onPlaybackStarted();

	void onPlayerError(int type, int extra);

	void onPlayerInfo(int info, int extra);

	void onBufferingChanged(boolean isBuffering);

	void onPositionChanged(int position);

	void onSongTitleChanged(String title);
}
