/*
 * Runs UpdateService by hand and checks the stations table and the lastUpdate preference, first
 * after a good load from the test host and then after a load with the host down.
 */
package com.altevan.jstream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.preference.PreferenceManager;

import com.altevan.jstream.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import streamhost.StreamHost;

public class UpdateServiceTest extends AppTest {

	private long stationCount() {
		return DatabaseUtils.queryNumEntries(app.databaseHelper.getReadableDatabase(), "stations");
	}

	@Test
	public void firstStartLoadsTheStationListAndRecordsIt() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		Robolectric.buildActivity(HomeActivity.class).setup();
		Intent update = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		runUpdate(update);
		// Six rows, the count the host serves from stubs/stations.txt.
		assertEquals(6, stationCount());
		long lastUpdate = prefs.getLong("lastUpdate", 0);
		// lastUpdate is a millisecond timestamp, and a minute's slack covers the test run.
		assertTrue(Math.abs(System.currentTimeMillis() - lastUpdate) < 60000);

		// within a day of the last update, Home does not update again
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void aFailedLoadLeavesTheListAndLastUpdate() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		addStation("1", "Kol Simcha Radio", 128);
		// 5 is an easily recognised old value, so reading it back unchanged shows the failed load
		// wrote nothing.
		prefs.edit().putLong("lastUpdate", 5L).commit();
		StreamHost.stop();
		runUpdate(new Intent(app, UpdateService.class));
		assertEquals(1, stationCount());
		assertEquals(5L, prefs.getLong("lastUpdate", 0));
	}
}
