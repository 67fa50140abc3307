// Stands in for ExoPlayer's (release 1) extractor sample source: what to read, and through what.
package com.google.android.a.c;

import android.net.Uri;

import com.google.android.a.e.e;
import com.google.android.a.e.f;

public class h {

	public final Uri uri;
	public final f dataSource;
	public final e allocator;

	public h(Uri uri, f dataSource, e allocator, int bufferSize) {
		this.uri = uri;
		this.dataSource = dataSource;
		this.allocator = allocator;
	}
}
