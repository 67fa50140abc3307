// Stands in for ExoPlayer's (release 1) media codec selector.
package com.google.android.exoplayer;

public class MediaCodecSelector {

	public static final MediaCodecSelector DEFAULT = new MediaCodecSelector();

	private MediaCodecSelector() {
	}
}
