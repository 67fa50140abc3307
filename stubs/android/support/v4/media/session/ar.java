// Stand-in for the support library's playback state builder (shortened name ar): hands on to the
// framework's PlaybackState.Builder.
package android.support.v4.media.session;

import android.media.session.PlaybackState;

public class ar {
	private final PlaybackState.Builder builder = new PlaybackState.Builder();

	public void a(long actions) {
		builder.setActions(actions);
	}

	public void a(CharSequence error) {
		builder.setErrorMessage(error);
	}

	public void a(int state, long position, float speed, long updateTime) {
		builder.setState(state, position, speed, updateTime);
	}

	public PlaybackState a() {
		return builder.build();
	}
}
