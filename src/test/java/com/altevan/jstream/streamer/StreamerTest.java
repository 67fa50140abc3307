/*
 * Drives the streamer through broadcasts, HomeActivity, the notification, an app widget, a
 * SessionCallback, audio focus, phone calls and the noisy-audio broadcast. After each step it
 * checks app.player's state, status, station, position and song title, along with the views. setUp
 * commits two preferences, adds stations "1" and "2" and calls streamer(), and most tests then
 * start playback through playStation1. Results are awaited by idling the main looper, by
 * deliver(), or by until(...) on the expected condition.
 */
package com.altevan.jstream.streamer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.altevan.jstream.AppTest;
import com.altevan.jstream.R;
import com.altevan.jstream.Widget1Provider;
import com.altevan.jstream.activity.HomeActivity;
import com.altevan.jstream.activity.StationActivity;
import com.altevan.jstream.util.SessionCallback;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import streamhost.StreamHost;

public class StreamerTest extends AppTest {
	private SharedPreferences prefs;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		prefs.edit().putBoolean("disclaimerV2", true).putLong("lastUpdate", System.currentTimeMillis()).commit();
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		addStation("1", "Kol Simcha Radio", 128);
		addStation("2", "Nigun FM", 64);
		streamer();
	}

	/**
	 * Robolectric runs broadcast receivers on the main looper, so idling it here makes the command
	 * take effect before the caller goes on.
	 */
	private void send(String command) {
		app.sendBroadcast(new Intent("com.altevan.jstream.streamer").putExtra("command", command));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Station "1" is picked through the curSong preference, since a bare play with none stored
	 * gives the nothing_to_play toast, as refusesToPlayWithoutWifiOrAStation shows.
	 */
	private void playStation1() {
		prefs.edit().putString("curSong", "1").commit();
		send("play");
		until(() -> app.player.getStatus() == R.string.status_playing);
	}

	private String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	@Test
	public void homePlaysAndStopsAStation() {
		// Stored before the activity is built, so Home starts with a station and its play button
		// plays instead of opening StationActivity.
		prefs.edit().putString("curSong", "1").commit();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		until(() -> home.findViewById(R.id.mainContent).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.playButton).performClick();
		deliver();
		// The perinf text must read 00:01 to 00:09, so playback has run past its start.
		until(() -> text(home, R.id.perinf).matches("00:0[1-9]"));
		assertEquals("Stop", home.findViewById(R.id.playButton).getContentDescription());
		Notification playing = shadowOf(notifications).getNotification(1);
		assertEquals("Kol Simcha Radio", playing.extras.getString(Notification.EXTRA_TEXT));
		assertEquals("Pause", playing.actions[0].title);

		home.onKeyDown(KeyEvent.KEYCODE_MEDIA_STOP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_STOP));
		deliver();
		assertEquals("Stopped", text(home, R.id.perinf));
		assertEquals("Play", home.findViewById(R.id.playButton).getContentDescription());
		assertTrue(shadowOf(streamer()).isStoppedBySelf());
	}

	@Test
	public void aStreamThatFailsEndsInTheErrorNotification() {
		addStation("9", "Gone FM", 64);
		// No curSong is stored in this test, so this play finds nothing to play and must not raise
		// the error notification, id 2.
		send("play");
		assertNull(shadowOf(notifications).getNotification(2));
		// The stationId extra names station "9" directly, and its stream is expected to fail.
		app.sendBroadcast(new Intent("com.altevan.jstream.streamer").putExtra("command", "play").putExtra("stationId", "9"));
		until(() -> shadowOf(notifications).getNotification(2) != null);
		assertEquals("Error (1) 613", shadowOf(notifications).getNotification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, app.player.getState());
		assertEquals(R.string.status_stopped, app.player.getStatus());
	}

	@Test
	public void refusesToPlayWithoutWifiOrAStation() {
		send("play");
		assertEquals(app.getString(R.string.nothing_to_play), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(streamer()).isStoppedBySelf());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.playButton).performClick();
		assertEquals(StationActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// With a station but the onlyWifi preference on, play gives the Wi-Fi-only toast, and the
		// player keeps state 1 and no station.
		prefs.edit().putBoolean("onlyWifi", true).commit();
		prefs.edit().putString("curSong", "1").commit();
		send("play");
		until(() -> ShadowToast.getTextOfLatestToast().equals(app.getString(R.string.toast_wifi_only)));
		assertEquals(1, app.player.getState());
		assertNull(app.player.getStation());
	}

	@Test
	public void songTitleReachesHomeAndTheNotification() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		playStation1();
		until(() -> app.player.getSongTitle() != null);
		String song = app.player.getSongTitle();
		// Home shows the title split at " - " onto two lines, so "A - B" appears as "A\nB", while
		// the notification title keeps it whole.
		assertEquals(song.replace(" - ", "\n"), text(home, R.id.thesongs));
		assertEquals(song, shadowOf(notifications).getNotification(1).extras.getString(Notification.EXTRA_TITLE));

		// StreamHost is already running, so start only switches its data file to changed.txt, and
		// later requests read the new titles.
		StreamHost.start("src/test/resources/changed.txt");
		// Advances the main looper by 15 seconds, so work the app scheduled within that span runs
		// before the new title is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		until(() -> text(home, R.id.thesongs).equals("New Artist\nNew Song"));

		send("stop");
		assertEquals(app.getString(R.string.ellipsis), text(home, R.id.thesongs));
	}

	@Test
	public void sleepTimerCountsDownThenStops() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		playStation1();
		// Choosing the sleep item starts a countdown. Two idled seconds later it must read 00:10
		// to 00:14, and 14 more seconds must carry it past zero to a stop.
		shadowOf(home).clickMenuItem(R.id.itemSleep);
		deliver();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, home.findViewById(R.id.sleepStatus).getVisibility());
		assertTrue(text(home, R.id.sleepStatus).matches("00:1[0-4]"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		assertEquals(1, app.player.getState());
		assertEquals("Stopped", text(home, R.id.perinf));

		// a timer still counting when the service ends ends with it
		app.sendBroadcast(new Intent("com.altevan.jstream.streamer").putExtra("command", "sleepstart").putExtra("sleeptime", 60));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The remaining time is taken after two seconds of counting, then the service is
		// destroyed, and two more seconds must leave that time unchanged.
		long remaining = app.player.getSleepRemaining();
		streamer.destroy();
		streamer = null;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(remaining, app.player.getSleepRemaining());
	}

	@Test
	public void playerTellsWhenPlaybackStarts() {
		playStation1();
		final List<String> events = new ArrayList<>();
		// A second StationPlayer, separate from app.player, has its own listener that records only
		// the start and buffering callbacks.
		StationPlayer player = new StationPlayer(app, new PlayerListener() {
			public void onPlaybackStarted() { events.add("started"); }
			public void onBufferingChanged(boolean isBuffering) { events.add("buffering " + isBuffering); }
			public void onPlayerError(int type, int extra) {}
			public void onPlayerInfo(int info, int extra) {}
			public void onPositionChanged(int position) {}
			public void onSongTitleChanged(String title) {}
		});
		// Given the station app.player is already playing, the new player must report started and
		// then buffering false, in that order.
		player.play(app.player.getStation());
		until(() -> events.size() == 2);
		player.release();
		assertEquals(Arrays.asList("started", "buffering false"), events);
	}

	@Test
	public void notificationAndWidgetControlPlayback() throws Exception {
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		int widget = shadowOf(widgets).createWidget(Widget1Provider.class, R.layout.widget1);
		playStation1();
		until(() -> ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.widgetStation)).getText().equals("Kol Simcha Radio"));

		// The first notification action toggles: it pauses the player to state 1 and turns into
		// Play, and a second send resumes playing.
		shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
		until(() -> app.player.getState() == 1);
		assertEquals("Play", shadowOf(notifications).getNotification(1).actions[0].title);
		shadowOf(notifications).getNotification(1).actions[0].actionIntent.send();
		until(() -> app.player.getStatus() == R.string.status_playing);

		shadowOf(widgets).getViewFor(widget).findViewById(R.id.widgetButton).performClick();
		deliver();
		assertEquals(1, app.player.getState());
		assertEquals("Stopped", ((TextView) shadowOf(widgets).getViewFor(widget).findViewById(R.id.widgetSong)).getText());

		// Dismissing the notification through its delete intent makes the service stop itself.
		shadowOf(notifications).getNotification(1).deleteIntent.send();
		until(() -> shadowOf(streamer()).isStoppedBySelf());
	}

	@Test
	public void mediaSessionControlsPlayback() {
		SessionCallback session = new SessionCallback();
		session.context = app;
		playStation1();
		session.onPause();
		deliver();
		assertEquals(1, app.player.getState());
		session.onPlay();
		deliver();
		until(() -> app.player.getStatus() == R.string.status_playing);
		session.onPlayFromMediaId("2", null);
		deliver();
		until(() -> app.player.getStation().getName().equals("Nigun FM") && app.player.getStatus() == R.string.status_playing);
		session.onStop();
		deliver();
		assertEquals(1, app.player.getState());
		assertTrue(shadowOf(streamer()).isStoppedBySelf());
	}

	@Test
	public void focusCallsAndHeadphonesPauseOrStop() {
		playStation1();
		AudioManager.OnAudioFocusChangeListener focus = shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getLastAudioFocusRequest().listener;
		// A duckable loss keeps playing, a transient loss pauses with status_paused_app, and
		// regaining focus resumes.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertEquals(R.string.status_playing, app.player.getStatus());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(R.string.status_paused_app, app.player.getStatus());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		until(() -> app.player.getStatus() == R.string.status_playing);

		// a call pauses the stream, which goes on when the call ends
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		// A position above zero is needed first, so a paused stream can be told from one that
		// never moved.
		until(() -> app.player.getPosition() > 0);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		// The ringing call freezes the position for two idled seconds, and returning to idle lets
		// it move again.
		int paused = app.player.getPosition();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(paused, app.player.getPosition());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		until(() -> app.player.getPosition() != paused);

		// With resumeCall off, a ringing call leaves the player at state 1 instead of pausing it.
		prefs.edit().putBoolean("resumeCall", false).commit();
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.player.getState());

		playStation1();
		// resumeCall is still off here, and a transient focus loss now also ends at state 1 rather
		// than the paused status seen earlier.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertEquals(1, app.player.getState());

		playStation1();
		// The becoming-noisy broadcast, which signals that audio output is about to change, leaves
		// the player at state 1.
		app.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, app.player.getState());
	}
}
