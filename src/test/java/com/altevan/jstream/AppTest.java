package com.altevan.jstream;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListView;

import com.altevan.jstream.activity.StationActivity;
import com.altevan.jstream.streamer.Streamer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import streamhost.StreamHost;

// Runs the app under Robolectric with the stand-in stream host up
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected JStreamApp app;
	protected ServiceController<Streamer> streamer;

	@Before
	public void startApp() {
		// Every test starts with the host serving the stations file. Tests may stop it or restart
		// it with another file.
		StreamHost.start("stubs/stations.txt");
		app = (JStreamApp) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopStreamer() {
		// Only tests that used streamer() built the service.
		if (streamer != null)
			streamer.destroy();
	}

	// the playback service, which the app starts and Robolectric does not
	protected Streamer streamer() {
		// Built once per test and only created. Commands reach it through deliver.
		if (streamer == null)
			streamer = Robolectric.buildService(Streamer.class).create();
		return streamer.get();
	}

	// hands the playback service the next command that was sent to it
	protected void deliver() {
		streamer();
		Intent intent = shadowOf(app).getNextStartedService();
		// Skips started services meant for others, such as the station update. With no Streamer
		// intent left, this fails on null.
		while (!intent.getComponent().getClassName().equals(Streamer.class.getName()))
			intent = shadowOf(app).getNextStartedService();
		streamer.withIntent(intent).startCommand(0, 1);
	}

	// a page of the station list
	protected static ListView stationPage(StationActivity activity, int position) {
		// The tag FragmentPagerAdapter gives its pages. A page not yet created makes this fail on
		// null.
		return ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)).getListView();
	}

	// runs the main thread until the condition holds, while the app's own threads work
	protected static void until(BooleanSupplier condition) {
		// At most 1000 rounds, each moving the main looper 10 ms and sleeping 10 ms of real time,
		// so a failing wait takes about 10 s.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	// runs the station list update that a screen started
	protected void runUpdate(Intent intent) {
		// Calls onHandleIntent on this thread, so the update is finished when this returns.
		Robolectric.buildService(UpdateService.class, intent).create().get().onHandleIntent(intent);
	}

	// a station as the stream host serves it
	protected void addStation(String id, String name, int kbps) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("name", name);
		values.put("kbps", kbps);
		values.put("url", "http://stream-host.example/stream/" + id);
		// Writes the table directly, without the host or an update.
		app.databaseHelper.getWritableDatabase().insert("stations", null, values);
	}
}
