// Stand-in for the support library's media notification style (shortened name bc): hands on to the
// framework's Notification.MediaStyle, which has no cancel button of its own.
package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.media.session.MediaSession;

public class bc {
	final Notification.MediaStyle style = new Notification.MediaStyle();

	public bc a(MediaSession.Token token) {
		style.setMediaSession(token);
		return this;
	}

	public bc a(int[] actions) {
		style.setShowActionsInCompactView(actions);
		return this;
	}

	public void a(PendingIntent cancelIntent) {
	}

	public void a(boolean showCancel) {
	}
}
