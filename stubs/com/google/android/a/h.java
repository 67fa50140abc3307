// Stands in for ExoPlayer's (release 1) player factory.
package com.google.android.a;

public class h {

	public static f_2 a(int rendererCount, int minBufferMs, int minRebufferMs) {
		return new f_2();
	}
}
