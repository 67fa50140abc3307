/*
 * Each stage waits with until for something the screen shows before printing, so the output
 * reflects finished background work. Commands for the playback service go through deliver, since
 * Robolectric only records started services.
 */
package com.altevan.jstream;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altevan.jstream.activity.HomeActivity;
import com.altevan.jstream.activity.StationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

// The start command, not a test: a first start of the app, with the stand-in stream host up,
// printing what its screens show while a user accepts the disclaimer, picks a station and plays it.
public class Start extends AppTest {

	/**
	 * Newlines become " / " so each field prints on one line.
	 */
	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString().replace("\n", " / ");
	}

	private static void print(String heading, HomeActivity home) {
		View screen = home.getWindow().getDecorView();
		System.out.println("== Home, " + heading);
		System.out.println("Station:  " + text(screen, R.id.thestream));
		System.out.println("Song:     " + text(screen, R.id.thesongs));
		System.out.println("Status:   " + text(screen, R.id.perinf));
		System.out.println("Entry:    " + text(screen, R.id.theads));
	}

	@Test
	public void start() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
		System.out.println("== Disclaimer: " + app.getString(R.string.start_disc) + " [Yes] [No]");
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Accepting queues the station list update, and running it here fills the list that the
		// later screens read.
		runUpdate(shadowOf(app).getNextStartedService());
		// The entry view turns visible only once the now-playing fetch has delivered an entry.
		until(() -> home.findViewById(R.id.theads).getVisibility() == View.VISIBLE);
		print("first start", home);

		// Play with no station yet opens the station list
		home.findViewById(R.id.playButton).performClick();
		// The intent Home started is used to build the list, so the list's result can be handed
		// back against it.
		Intent stations = shadowOf(home).getNextStartedActivity();
		StationActivity list = Robolectric.buildActivity(StationActivity.class, stations).setup().get();
		until(() -> list.loadTask == null && stationPage(list, 0).getCount() > 0);
		ListView page = stationPage(list, 0);
		System.out.println("== Stations, " + list.getActionBar().getTabAt(0).getText());
		for (int i = 0; i < page.getCount(); i++) {
			View row = page.getAdapter().getView(i, null, page);
			System.out.println(text(row, R.id.stationName) + " (" + text(row, R.id.stationSpeed) + "): " + text(row, R.id.stationSong));
		}
		page.performItemClick(null, 0, 0);
		// Passes the list's result to Home as the system would once the list finishes.
		shadowOf(home).receiveResult(stations, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		deliver();
		// The status shows elapsed time, so 00:02 to 00:09 means at least two seconds have played
		// and a title is known.
		until(() -> app.player.getSongTitle() != null && ((TextView) home.findViewById(R.id.perinf)).getText().toString().matches("00:0[2-9]"));
		print("playing", home);

		home.findViewById(R.id.playButton).performClick();
		// The second press queues a command, and deliver makes the service act on it before
		// printing.
		deliver();
		print("stopped", home);
	}
}
