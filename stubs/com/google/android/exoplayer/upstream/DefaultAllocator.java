// Stands in for ExoPlayer's (release 1) buffer allocator: it only knows its chunk size.
package com.google.android.exoplayer.upstream;

public class DefaultAllocator {

	public final int chunkSize;

	public DefaultAllocator(int chunkSize) {
		this.chunkSize = chunkSize;
	}
}
