/*
 * Draws every instance of the widget from a PlaybackState: the station name, the song title or
 * status text, and a play or stop button. The button sends the togglepause command to the Streamer
 * service. onUpdate redraws from the app's shared state before sending its ping.
 */
package com.altevan.jstream;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.altevan.jstream.streamer.Streamer;

// The home-screen widget: the station, the song or status, and a play/stop button
public class Widget1Provider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager manager, int[] appWidgetIds) {
		update(context, ((JStreamApp) context.getApplicationContext()).player);
		// a running service answers with its own state
		context.sendBroadcast(new Intent("com.altevan.jstream.ping").setPackage(context.getPackageName()));
	}

	public static void update(Context context, PlaybackState state) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget1);
		Station station = state.getStation();
		views.setTextViewText(R.id.widgetStation, station != null ? station.getName() : "JStream");
		String song = state.getSongTitle();
		// With no song title the status resource is shown instead, such as the stopped text set at
		// start.
		views.setTextViewText(R.id.widgetSong, song != null ? song : context.getString(state.getStatus()));
		views.setImageViewResource(R.id.widgetButton, state.getState() == 2 ? R.drawable.stop : R.drawable.play);
		views.setTextViewText(R.id.widgetButtonLabel, state.getState() == 2 ? "Stop" : "Play");
		Intent toggle = new Intent(context, Streamer.class).setAction("com.altevan.jstream.streamer").putExtra("command", "togglepause");
		// FLAG_UPDATE_CURRENT with request code 0 keeps one PendingIntent and refreshes its extras
		// on each redraw.
		views.setOnClickPendingIntent(R.id.widgetButton, PendingIntent.getService(context, 0, toggle, PendingIntent.FLAG_UPDATE_CURRENT));
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		// Every id of this provider is updated, not only the ids given to onUpdate.
		manager.updateAppWidget(manager.getAppWidgetIds(new ComponentName(context, Widget1Provider.class)), views);
	}
}
