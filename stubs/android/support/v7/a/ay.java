// Stand-in for the support library's notification builder (shortened name ay): hands on to the
// framework's Notification.Builder.
package android.support.v7.a;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.bh;

public class ay {
	private final Notification.Builder builder;

	public ay(Context context) {
		builder = new Notification.Builder(context);
	}

	public void a(CharSequence title) {
		builder.setContentTitle(title);
	}

	public void b(CharSequence text) {
		builder.setContentText(text);
	}

	public void a(int icon) {
		builder.setSmallIcon(icon);
	}

	public void b(int visibility) {
		builder.setVisibility(visibility);
	}

	public void a(long when) {
		builder.setWhen(when);
	}

	public void a(boolean ongoing) {
		builder.setOngoing(ongoing);
	}

	public void b(boolean autoCancel) {
		builder.setAutoCancel(autoCancel);
	}

	public void a(PendingIntent intent) {
		builder.setContentIntent(intent);
	}

	public void b(PendingIntent intent) {
		builder.setDeleteIntent(intent);
	}

	public void a(bh action) {
		builder.addAction(action.action);
	}

	public void a(bc style) {
		builder.setStyle(style.style);
	}

	public Notification a() {
		return builder.build();
	}
}
