/*
 * Fills the stations table with three stations at 128, 64 and 32 kbps and checks StationActivity.
 * The first two appear on page 0 and the third on page 1, each row showing its speed, song and
 * current-station marker. It also checks tab and page syncing, refresh, and that a picked station
 * goes back to Home to be played and remembered. With the host down the rows still show, with
 * empty songs.
 */
package com.altevan.jstream.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altevan.jstream.AppTest;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;

import java.net.URL;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import streamhost.StreamHost;

public class StationActivityTest extends AppTest {

	@Before
	public void addStations() {
		addStation("1", "Kol Simcha Radio", 128);
		addStation("2", "Nigun FM", 64);
		addStation("4", "Klezmer Corner", 32);
	}

	/**
	 * NowP is the id of the current station, whose row gets the marker.
	 */
	private StationActivity open(String nowPlaying) {
		Intent intent = new Intent(app, StationActivity.class).putExtra("NowP", nowPlaying);
		return Robolectric.buildActivity(StationActivity.class, intent).setup().get();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsBothTabsWithSongsAndReturnsThePick() throws Exception {
		StationActivity activity = open("2");
		// The load runs in the background, and the wait ends once both pages have their rows.
		until(() -> activity.loadTask == null && stationPage(activity, 0).getCount() == 2 && stationPage(activity, 1).getCount() == 1);
		ListView high = stationPage(activity, 0);
		View first = high.getAdapter().getView(0, null, high);
		View second = high.getAdapter().getView(1, null, high);
		assertEquals("Kol Simcha Radio", text(first, R.id.stationName));
		assertEquals("128 kbps", text(first, R.id.stationSpeed));
		assertEquals("64 kbps", text(second, R.id.stationSpeed));
		// A row that is not the current station has a transparent marker, colour 0, while station
		// 2, passed as NowP, gets the accent colour.
		assertEquals(0, ((ColorDrawable) first.findViewById(R.id.selected).getBackground()).getColor());
		assertEquals(app.getResources().getColor(R.color.accent_color), ((ColorDrawable) second.findViewById(R.id.selected).getBackground()).getColor());
		// Reads the host's song list directly to compare with what row 0 shows.
		JSONObject songs = new JSONObject(new String(new URL("http://stream-host.example/qall").openStream().readAllBytes(), "UTF-8"));
		assertEquals(songs.getJSONObject("1").getString("song"), text(first, R.id.stationSong));
		ListView radio = stationPage(activity, 1);
		assertEquals("Klezmer Corner", text(radio.getAdapter().getView(0, null, radio), R.id.stationName));

		// a tab selects its page, a page selects its tab
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		activity.getActionBar().selectTab(activity.getActionBar().getTabAt(1));
		assertEquals(1, pager.getCurrentItem());
		pager.setCurrentItem(0);
		assertEquals(0, activity.getActionBar().getSelectedNavigationIndex());

		// Refresh fetches the songs again and the rows show them
		StreamHost.start("src/test/resources/changed.txt");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.itemRefresh));
		// Waits on a laid-out child row, since the refreshed songs appear only after the new fetch
		// finishes.
		until(() -> high.getChildCount() > 0 && text(high.getChildAt(0), R.id.stationSong).equals("New Artist - New Song"));

		high.performItemClick(first, 0, 1);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Station picked = shadowOf(activity).getResultIntent().getParcelableExtra("station");
		assertEquals("1", picked.getId());

		// Home plays the pick and remembers it
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putBoolean("disclaimerV2", true).commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.stationButton).performClick();
		// Returns the list's result to Home as the answer to the activity its station button
		// started.
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		Intent play = shadowOf(app).getNextStartedService();
		// Other services Home starts are skipped until the one carrying the play command.
		while (!"play".equals(play.getStringExtra("command")))
			play = shadowOf(app).getNextStartedService();
		assertEquals(picked, play.getParcelableExtra("station"));
		// curSong now holds the picked station's id.
		assertEquals("1", app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getString("curSong", null));
	}

	@Test
	public void listsWithoutSongsWhenTheHostIsDown() {
		StreamHost.stop();
		StationActivity activity = open(null);
		until(() -> activity.loadTask == null && stationPage(activity, 0).getCount() == 2);
		ListView high = stationPage(activity, 0);
		// Without the host no songs load, so the song field is empty.
		assertEquals("", text(high.getAdapter().getView(0, null, high), R.id.stationSong));
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(activity.isFinishing());
	}
}
