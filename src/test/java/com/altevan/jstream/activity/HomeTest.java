/*
 * Opens HomeActivity under different preferences and host replies. It checks the disclaimer,
 * restoring the last station, the menu's outgoing intents, the now-playing entry across a rotation
 * or a failed fetch, and the orientation lock. Most tests set disclaimerV2 first so that Home
 * shows its main content without the dialog.
 */
package com.altevan.jstream.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.altevan.jstream.AppTest;
import com.altevan.jstream.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import streamhost.StreamHost;

public class HomeTest extends AppTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
	}

	private HomeActivity open() {
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	private String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void acceptDisclaimer() {
		// Writing the flag directly marks the disclaimer as accepted, as its Yes button does.
		prefs.edit().putBoolean("disclaimerV2", true).commit();
	}

	@Test
	public void disclaimerAsksOnFirstStartOnly() {
		open();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !dialog.isShowing());
		assertTrue(prefs.getBoolean("disclaimerV2", false));
		int shown = ShadowDialog.getShownDialogs().size();
		open();
		// A second open shows no new dialog once the flag is stored.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void disclaimerNoClosesHome() {
		HomeActivity home = open();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		until(() -> home.isFinishing());
		// No closes Home without storing acceptance, so the dialog appears again next time.
		assertFalse(prefs.getBoolean("disclaimerV2", false));
	}

	@Test
	public void restoresTheLastStation() {
		acceptDisclaimer();
		addStation("4", "Klezmer Corner", 32);
		// curSong holds the id of the last picked station.
		prefs.edit().putString("curSong", "4").commit();
		HomeActivity home = open();
		until(() -> home.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE);
		assertEquals("Klezmer Corner", text(home, R.id.thestream));
		TextView stream = (TextView) home.findViewById(R.id.thestream);
		// The 32 kbps station is expected to carry the lq_d drawable on the left of its name.
		assertEquals(R.drawable.lq_d, shadowOf(stream.getCompoundDrawables()[0]).getCreatedFromResId());
		assertEquals("Stopped", text(home, R.id.perinf));

		// a station no longer in the list: Home still opens, with no station
		prefs.edit().putString("curSong", "9").commit();
		HomeActivity other = open();
		until(() -> other.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE);
		// An id missing from the stations table leaves the station name empty.
		assertEquals("", text(other, R.id.thestream));
	}

	@Test
	public void menuStartsContactShareRateAndSettings() {
		acceptDisclaimer();
		HomeActivity home = open();
		shadowOf(home).clickMenuItem(R.id.itemContact);
		// The started intent wraps the mail intent under EXTRA_INTENT, so the test unwraps it.
		Intent email = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("mailto:support@mail.example", email.getDataString());
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("JStream Version: 217"));

		shadowOf(home).clickMenuItem(R.id.itemShare);
		Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out JStream"));

		shadowOf(home).clickMenuItem(R.id.itemRateTheApp);
		assertEquals("market://details?id=com.altevan.jstream", shadowOf(home).getNextStartedActivity().getDataString());
		// no market on the device: nothing happens
		shadowOf(app).checkActivities(true);
		shadowOf(home).clickMenuItem(R.id.itemRateTheApp);
		assertNull(shadowOf(home).getNextStartedActivity());
		// Turned off again so that later started intents are recorded without resolving.
		shadowOf(app).checkActivities(false);

		shadowOf(home).clickMenuItem(R.id.itemPrefs);
		assertEquals(PrefActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void showsTheNowPlayingEntryAndKeepsItAcrossRotation() {
		acceptDisclaimer();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		TextView entry = (TextView) controller.get().findViewById(R.id.theads);
		until(() -> entry.getVisibility() == View.VISIBLE);
		assertTrue(entry.getText().toString().startsWith("Now on "));
		entry.performClick();
		Intent link = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().startsWith("http://stream-host.example/station/"));

		// recreate rebuilds the activity as a rotation would.
		controller.recreate();
		HomeActivity rotated = controller.get();
		assertEquals(View.VISIBLE, rotated.findViewById(R.id.theads).getVisibility());
		assertEquals(entry.getText(), text(rotated, R.id.theads));
		// The rebuilt activity keeps the entry without starting a new fetch.
		assertNull(rotated.nowPlayingTask);
	}

	@Test
	public void opensWithoutTheEntryWhenTheHostListsNothingOrIsDown() throws Exception {
		acceptDisclaimer();
		// This host file lists no entries, so the fetch returns null.
		StreamHost.start("src/test/resources/empty.txt");
		HomeActivity listsNothing = open();
		// get blocks until the task is done and returns its null result.
		assertNull(listsNothing.nowPlayingTask.get());
		assertEquals(View.GONE, listsNothing.findViewById(R.id.theads).getVisibility());

		StreamHost.stop();
		HomeActivity home = open();
		// With the host down the fetch fails, so the test waits for the task to finish before
		// checking.
		until(() -> home.nowPlayingTask.getStatus() == AsyncTask.Status.FINISHED);
		assertEquals(View.GONE, home.findViewById(R.id.theads).getVisibility());
	}

	@Test
	public void orientationLockAppliesWhenHomeResumes() {
		acceptDisclaimer();
		prefs.edit().putString("orientLock", "1").commit();
		HomeActivity home = open();
		// 1 is the portrait value both in this preference and in ActivityInfo's orientation
		// constants.
		assertEquals(1, home.getRequestedOrientation());
	}
}
