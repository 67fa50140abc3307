// Stand-in for the support library's MediaSessionCompat (its real name, shortened members): hands on to
// the framework's MediaSession.
package android.support.v4.media.session;

import android.app.PendingIntent;
import android.content.Context;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;

public class MediaSessionCompat {
	private final MediaSession session;

	public MediaSessionCompat(Context context, String tag, MediaSession.Callback callback) {
		session = new MediaSession(context, tag);
		session.setCallback(callback);
	}

	public void a(PendingIntent activity) {
		session.setSessionActivity(activity);
	}

	public void a(Bundle extras) {
		session.setExtras(extras);
	}

	public boolean a() {
		return session.isActive();
	}

	public void a(boolean active) {
		session.setActive(active);
	}

	public MediaSession.Token c() {
		return session.getSessionToken();
	}

	public void a(MediaMetadata metadata) {
		session.setMetadata(metadata);
	}

	public void a(PlaybackState state) {
		session.setPlaybackState(state);
	}

	public void release() {
		session.release();
	}
}
