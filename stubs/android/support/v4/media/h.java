// Stand-in for the support library's media metadata builder (shortened name h): hands on to the
// framework's MediaMetadata.Builder.
package android.support.v4.media;

import android.media.MediaMetadata;

public class h {
	private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

	public void a(String key, String value) {
		builder.putString(key, value);
	}

	public MediaMetadata a() {
		return builder.build();
	}
}
