// Stands in for ExoPlayer's (release 1) audio track renderer: it only holds its sample source.
package com.google.android.a;

public class n extends ap {

	final com.google.android.a.c.h source;

	public n(com.google.android.a.c.h source, s selector) {
		this.source = source;
	}
}
