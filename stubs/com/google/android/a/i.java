// Stands in for ExoPlayer's (release 1) player listener.
package com.google.android.a;

public interface i {

	// States: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
	void a(boolean playWhenReady, int playbackState);

	// Play when ready was committed.
	void h();

	void a(e_2 error);
}
