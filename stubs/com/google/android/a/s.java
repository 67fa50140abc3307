// Stands in for ExoPlayer's (release 1) media codec selector.
package com.google.android.a;

public class s {

	public static final s a = new s();

	private s() {
	}
}
