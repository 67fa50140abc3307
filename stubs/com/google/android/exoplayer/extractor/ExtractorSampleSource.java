// Stands in for ExoPlayer's (release 1) extractor sample source: what to read, and through what.
package com.google.android.exoplayer.extractor;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

public class ExtractorSampleSource {

	public final Uri uri;
	public final DefaultHttpDataSource dataSource;
	public final DefaultAllocator allocator;

	/**
	 * Ignores bufferSize, unlike ExoPlayer's own source.
	 */
	public ExtractorSampleSource(Uri uri, DefaultHttpDataSource dataSource, DefaultAllocator allocator, int bufferSize) {
		this.uri = uri;
		this.dataSource = dataSource;
		this.allocator = allocator;
	}
}
