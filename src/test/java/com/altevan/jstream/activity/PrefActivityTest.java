/*
 * Drives PrefActivity's preferences directly, calling their listeners and clicks as their views
 * would. It checks summaries, stored values, the disclaimer dialog and up navigation, and that a
 * forced update replaces the stations table with the host's changed list.
 */
package com.altevan.jstream.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import com.altevan.jstream.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import streamhost.StreamHost;

public class PrefActivityTest extends AppTest {

	@SuppressWarnings("deprecation")
	@Test
	public void showsAndKeepsEachPreference() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		// The version preference's summary shows the version name.
		assertEquals("2.1.7", settings.findPreference("version").getSummary());
		ListPreference orient = (ListPreference) settings.findPreference("orientLock");
		assertEquals("No Lock", orient.getSummary());

		// choosing Portrait Lock, as its dialog does
		if (orient.getOnPreferenceChangeListener().onPreferenceChange(orient, "1"))
			orient.setValue("1");
		assertEquals("Portrait Lock", orient.getSummary());
		assertEquals("1", prefs.getString("orientLock", "0"));

		// resumeCall reads true before any change is made, so it defaults to on.
		assertTrue(prefs.getBoolean("resumeCall", false));
		for (String key : new String[] {"useNative", "useOld", "resumeCall", "onlyWifi"}) {
			CheckBoxPreference box = (CheckBoxPreference) settings.findPreference(key);
			box.setChecked(!box.isChecked());
			// The fallback is the opposite of the box's state, so a key that was never saved would
			// fail the check.
			assertEquals(box.isChecked(), prefs.getBoolean(key, !box.isChecked()));
		}

		// Clicking the disclaimer preference opens a dialog with an Okay button.
		settings.onPreferenceClick(settings.findPreference("disclaimer"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Okay", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		until(() -> !dialog.isShowing());

		settings.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(settings.isFinishing());
	}

	@SuppressWarnings("deprecation")
	@Test
	public void forceUpdateLoadsAChangedList() {
		StreamHost.start("src/test/resources/changed.txt");
		// Station 2 exists beforehand, so its removal shows that the update replaces rows instead
		// of only adding them.
		addStation("2", "Nigun FM", 64);
		PrefActivity settings = Robolectric.buildActivity(PrefActivity.class).setup().get();
		Preference lastUpdate = settings.findPreference("lastUpdate");
		settings.onPreferenceClick(lastUpdate);
		runUpdate(shadowOf(app).getNextStartedService());
		// Both remaining rows are ids 1 and 7, so station 2 is gone.
		assertEquals(2, DatabaseUtils.queryNumEntries(app.databaseHelper.getReadableDatabase(), "stations", "_id in (1, 7)"));
		assertEquals(2, DatabaseUtils.queryNumEntries(app.databaseHelper.getReadableDatabase(), "stations"));
		// The summary ends with the update's age in brackets, for example [now] or [12 seconds
		// ago].
		assertTrue(lastUpdate.getSummary().toString().matches(".*\\[(now|\\d+ seconds ago)\\]"));
	}
}
