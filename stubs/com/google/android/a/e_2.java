// Stands in for ExoPlayer's (release 1) playback exception.
package com.google.android.a;

public class e_2 extends Exception {

	public e_2(Throwable cause) {
		super(cause);
	}
}
