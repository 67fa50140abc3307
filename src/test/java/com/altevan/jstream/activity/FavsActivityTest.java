/*
 * Saves favorites through FavoriteSaveTask, then checks FavsActivity's slot buttons, what short
 * and long presses do with and without a current station, and the result it returns.
 */
package com.altevan.jstream.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.Button;

import com.altevan.jstream.AppTest;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.data.FavoriteSaveTask;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FavsActivityTest extends AppTest {

	private FavsActivity open(Intent intent) {
		FavsActivity favs = Robolectric.buildActivity(FavsActivity.class, intent).setup().get();
		until(() -> favs.loadTask == null);
		return favs;
	}

	private String slot(FavsActivity favs, int id) {
		return ((Button) favs.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPlaysAndStoresFavorites() {
		addStation("1", "Kol Simcha Radio", 128);
		addStation("2", "Nigun FM", 64);
		addStation("3", "Yerushalayim Hits", 96);
		// Judging by the assertions below, the arguments are station id then slot: station 1 goes
		// to slot 2 and station 3 to slot 5.
		new FavoriteSaveTask(app.databaseHelper).execute("1", "2");
		new FavoriteSaveTask(app.databaseHelper).execute("3", "5");
		// The saves run in the background, so the test waits until both rows exist.
		until(() -> DatabaseUtils.queryNumEntries(app.databaseHelper.getReadableDatabase(), "favs") == 2);

		// NowP names the current station, id 2, which a long press stores.
		FavsActivity favs = open(new Intent(app, FavsActivity.class).putExtra("NowP", "2"));
		assertEquals("Empty", slot(favs, R.id.fav1));
		assertEquals("Kol Simcha Radio", slot(favs, R.id.fav2));
		assertEquals("Yerushalayim Hits", slot(favs, R.id.fav5));
		assertEquals("Empty", slot(favs, R.id.fav6));

		favs.findViewById(R.id.fav1).performClick();
		// Clicking an empty slot leaves the screen open.
		assertFalse(favs.isFinishing());

		favs.findViewById(R.id.fav1).performLongClick();
		until(() -> slot(favs, R.id.fav1).equals("Nigun FM"));

		favs.findViewById(R.id.fav2).performClick();
		assertTrue(favs.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(favs).getResultCode());
		assertEquals("1", ((Station) shadowOf(favs).getResultIntent().getParcelableExtra("station")).getId());

		// with nothing playing, a long press stores nothing
		FavsActivity idle = open(new Intent(app, FavsActivity.class));
		idle.findViewById(R.id.fav3).performLongClick();
		assertNull(idle.loadTask);
		// Three rows: the two saved first plus Nigun FM, stored in slot 1 by the long press.
		assertEquals(3, DatabaseUtils.queryNumEntries(app.databaseHelper.getReadableDatabase(), "favs"));
	}
}
