// Stand-in for the support library's notification action (shortened name bh): hands on to the
// framework's Notification.Action.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;

public class bh {
	public final Notification.Action action;

	public bh(int icon, CharSequence title, PendingIntent intent) {
		action = new Notification.Action(icon, title, intent);
	}
}
