// Stands in for ExoPlayer's (release 1) audio track renderer: it only holds its sample source.
package com.google.android.exoplayer;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;

public class MediaCodecAudioTrackRenderer extends TrackRenderer {

	// the message that sets the volume, a Float
	public static final int MSG_SET_VOLUME = 1;

	final ExtractorSampleSource source;

	/**
	 * Ignores the selector, which ExoPlayer uses to choose a decoder.
	 */
	public MediaCodecAudioTrackRenderer(ExtractorSampleSource source, MediaCodecSelector selector) {
		this.source = source;
	}
}
