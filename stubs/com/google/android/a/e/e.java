// Stands in for ExoPlayer's (release 1) buffer allocator: it only knows its chunk size.
package com.google.android.a.e;

public class e {

	public final int chunkSize;

	public e(int chunkSize) {
		this.chunkSize = chunkSize;
	}
}
