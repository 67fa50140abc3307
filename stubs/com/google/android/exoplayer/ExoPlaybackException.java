// Stands in for ExoPlayer's (release 1) playback exception.
package com.google.android.exoplayer;

public class ExoPlaybackException extends Exception {

	public ExoPlaybackException(Throwable cause) {
		super(cause);
	}
}
