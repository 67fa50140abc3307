/*
 * Streams an internet radio station through MediaPlayer as an Android service driven by command
 * intents. Commands reach handleCommand from onStartCommand or the static dispatchCommand. A play
 * command resolves the station's playlist with a PlaylistTask. playResolved then posts a
 * foreground notification, builds a direct URL or one routed through a local ProxyServer, and
 * prepares a fresh MediaPlayer asynchronously; onPrepared starts the audio. playState is the
 * shared state read by isActive and every listener callback, and errors, completion and call-state
 * changes all lead to startPlayback or to stopPlayback, which ends the service.
 */
package com.altevan.jstream;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.altevan.jstream.activity.HomeActivity;

import java.io.IOException;

public class Streamer extends Service implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		PhoneCallCallbacks {
	MediaPlayer player;
	// 0 idle, 1 preparing, 3 playing, 4 paused for a call, -1 error
	int playState = 0;
	/**
	 * Taken from the application object in onCreate, so status and message changes here are shared
	 * with the rest of the app and pushed to widgets by updateNotification.
	 */
	PlaybackState state;
	private StationLibrary library;

	/**
	 * Checked in onCompletion to limit restarts; reset to zero in onPrepared and when onCompletion
	 * gives up.
	 */
	private int errorCount;

	/**
	 * Acquired in playResolved and released in stopPlayback and onDestroy, each guarded by isHeld
	 * so it is never taken or released twice.
	 */
	WifiManager.WifiLock wifiLock;

	Handler handler = new StreamerHandler(this);

	/**
	 * Created lazily only when the "useOld" preference is true, and stopped and nulled by
	 * stopPlayback and onDestroy.
	 */
	ProxyServer proxy;

	private AudioManager audioManager;
	private boolean audioFocusHeld;
	private AudioFocusHelper audioFocusHelper;

	/**
	 * Set when call audio lowers the volume, so onCallEnded knows to restore full volume.
	 */
	private boolean ducked;

	private TelephonyManager telephonyManager;
	private PhoneStateListener phoneListener;
	SharedPreferences prefs;

	/**
	 * Message 2 is sent to this handler each time it is discarded, before it is set to null.
	 */
	Handler songHandler;

	PendingIntent contentIntent;

	/**
	 * While non-null, isActive reports true even with no player.
	 */
	PlaylistTask playlistTask;

	Notification notification;
	NotificationManager notificationManager;

	private BroadcastReceiver commandReceiver = new CommandReceiver(this);

	/**
	 * A null command is ignored. togglepause stops anything active; otherwise it replays the last
	 * station, else resolves the "curSong" URL saved in preferences, else shows a toast and stops
	 * the service.
	 */
	private void handleCommand(Intent intent) {
		String command = intent.getStringExtra("command");
		if (command == null) {
			;
		} else if ("play".equals(command)) {
			playStation((Station) intent.getParcelableExtra("station"));
		} else if ("togglepause".equals(command)) {
			if (isActive()) {
				stopPlayback();
			} else {
				if (state.station != null) {
					playStation(state.station);
				} else {
					String url = prefs.getString("curSong", null);
					boolean resolved = false;
					if (url != null) {
						startResolve(url);
						resolved = true;
					}
					if (!resolved) {
						Toast.makeText(getApplicationContext(),
								R.string.nothing_to_play, Toast.LENGTH_SHORT)
								.show();
						stopSelf();
					}
				}
			}
		} else if ("stop".equals(command)) {
			stopPlayback();
		}
	}

	private void playStation(Station station) {
		startResolve(station.playlistUrl());
	}

	static void dispatchCommand(Streamer streamer, Intent intent) {
		streamer.handleCommand(intent);
	}

	// starts streaming a station whose playlist has been resolved
	static void playResolved(Streamer streamer, Station station) {
		if (streamer.isActive()) {
			streamer.state.station = station;
			streamer.notification = new Notification(R.drawable.play_status,
					null, 0L);
			streamer.notification.flags = Notification.FLAG_ONGOING_EVENT
					| Notification.FLAG_NO_CLEAR;
			String name = station.name();
			Intent intent = new Intent(streamer.getApplicationContext(),
					HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			streamer.contentIntent = PendingIntent.getActivity(streamer, 0,
					intent, 0);
			streamer.notification.setLatestEventInfo(
					streamer.getApplicationContext(), "JStream", name,
					streamer.contentIntent);
			// The foreground notification uses id 1, and cancelling id 2 clears any error
			// notification left by showError.
			streamer.startForeground(1, streamer.notification);
			streamer.notificationManager.cancel(2);
			streamer.state.statusRes = R.string.status_preparing;
			streamer.state.status = 2;
			streamer.updateNotification();
			String strUrl;
			if (station.streamUrl().endsWith("/")) {
				strUrl = station.streamUrl() + ';';
			} else {
				strUrl = station.streamUrl();
			}
			// Without a stored preference the proxy is used only below SDK 8.
			boolean useProxy = streamer.prefs.getBoolean("useOld",
					android.os.Build.VERSION.SDK_INT < 8);
			if (useProxy) {
				if (streamer.proxy == null) {
					streamer.proxy = new ProxyServer();
					streamer.proxy.start();
					streamer.proxy.setHandler(streamer.handler);
				}
				strUrl = "http://127.0.0.1:" + streamer.proxy.getPort() + "/"
						+ strUrl;
			}
			try {
				// Any previous player is stopped and released first, so only one MediaPlayer
				// exists at a time.
				if (streamer.player != null) {
					try {
						if (streamer.player.isPlaying()) {
							streamer.player.stop();
						}
					} catch (IllegalStateException e) {
					}
					streamer.player.release();
					streamer.player = null;
				}
				streamer.player = new MediaPlayer();
				streamer.player.setWakeMode(streamer.getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);
				streamer.player.setOnInfoListener(streamer);
				streamer.player.setOnCompletionListener(streamer);
				streamer.player.setOnPreparedListener(streamer);
				streamer.player.setOnErrorListener(streamer);
				streamer.player.setDataSource(strUrl);
				streamer.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				streamer.player.setVolume(1.0f, 1.0f);
				streamer.player.prepareAsync();

				// Set only after prepareAsync returns; onPrepared ignores the callback unless
				// playState is still 1.
				streamer.playState = 1;
			} catch (IllegalArgumentException e) {
				// On a bad URL or IO failure, onError posts the message and calls stopPlayback,
				// and the early return skips the wifi lock and song polling.
				streamer.playState = -1;
				streamer.onError(streamer.player,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return;
			} catch (IllegalStateException e) {
				streamer.player.reset();
				try {
					streamer.player.setDataSource(strUrl);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalStateException e1) {
				} catch (IOException e1) {
				}
			} catch (IOException e) {
				streamer.playState = -1;
				streamer.onError(streamer.player,
						MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
				return;
			}
			if (!streamer.wifiLock.isHeld())
				streamer.wifiLock.acquire();
			if (!useProxy) {
				// without the proxy, song titles are polled on a separate thread
				if (streamer.songHandler != null) {
					streamer.songHandler.sendEmptyMessage(2);
					streamer.songHandler = null;
				}
				// Falls back to 999999 if the package lookup fails.
				int versionCode = 999999;
				try {
					versionCode = streamer.getPackageManager().getPackageInfo(
							streamer.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
				}
				SongThread songThread = new SongThread("SongThread",
						station.playlistUrl(), streamer.handler, versionCode);
				songThread.start();
				streamer.songHandler = songThread.getHandler();
				// The new thread's handler is kept so stopPlayback and onDestroy can send it
				// message 2.
				streamer.songHandler.sendEmptyMessageDelayed(1, 1000L);
			}
		}
	}

	static void reportError(Streamer streamer, CharSequence message) {
		streamer.showError(message);
	}

	/**
	 * Uses notification id 2 with auto-cancel, separate from the foreground id 1, so a later error
	 * replaces an earlier one.
	 */
	private void showError(CharSequence message) {
		Notification notif = new Notification(R.drawable.err_status, message,
				System.currentTimeMillis());
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, 0);
		notif.setLatestEventInfo(getApplicationContext(), "JStream Error",
				message, pendingIntent);
		notificationManager.notify(2, notif);
	}

	/**
	 * Cancels any running resolution first, so at most one PlaylistTask exists.
	 */
	private void startResolve(String url) {
		cancelResolve();
		playlistTask = new PlaylistTask(this, library);
		playlistTask.execute(new String[] { url });
	}

	// directly detect if stream is playing
	private boolean isPlaying() {
		// Only state 3 counts; preparing (1) and paused for a call (4) do not.
		return playState == 3;
	}

	static void clearPlaylistTask(Streamer streamer) {
		streamer.playlistTask = null;
	}

	// true while preparing, playing, paused for a call or resolving a playlist
	final boolean isActive() {
		return playState == 3
				|| playState == 1
				|| playState == 4
				|| playlistTask != null;
	}

	/**
	 * State listeners and widgets are refreshed on every call, but the foreground notification is
	 * rewritten only while playing, when notification and state.station have been set by
	 * playResolved.
	 */
	final void updateNotification() {
		state.notifyChanged();
		Widget1Provider.updateWidgets(getApplicationContext(), state);
		if (isPlaying()) {
			updatePlayingNotification();
		}
	}

	private void updatePlayingNotification() {
		notification.setLatestEventInfo(getApplicationContext(),
				state.station.name(), state.message, contentIntent);
		startForeground(1, notification);
	}

	/**
	 * Restarts the current station without resolving its playlist again; used by onCompletion and
	 * onCallEnded. Unlike playResolved it posts no new notification, takes no wifi lock and starts
	 * no song thread.
	 */
	private void startPlayback() {
		Station station = state.station;
		if (station != null) {
			state.statusRes = R.string.status_preparing;
			state.status = 2;
			updateNotification();
			String strUrl;
			if (station.streamUrl().endsWith("/")) {
				strUrl = station.streamUrl() + ';';
			} else {
				strUrl = station.streamUrl();
			}
			if (prefs.getBoolean("useOld",
					android.os.Build.VERSION.SDK_INT < 8)) {
				// stream through the local proxy
				if (proxy == null) {
					proxy = new ProxyServer();
					proxy.start();
					proxy.setHandler(handler);
				}
				strUrl = "http://127.0.0.1:" + proxy.getPort() + "/" + strUrl;
			}

			if (player != null) {
				try {
					if (player.isPlaying()) {
						player.stop();
					}
				} catch (IllegalStateException e) {
				}
				player.release();
				player = null;
			}
			try {
				player = new MediaPlayer();
				player.setWakeMode(getApplicationContext(),
						PowerManager.PARTIAL_WAKE_LOCK);
				player.setOnInfoListener(this);
				player.setOnCompletionListener(this);
				player.setOnPreparedListener(this);
				player.setOnErrorListener(this);
				player.setDataSource(strUrl);
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setVolume(1.0f, 1.0f);
				player.prepareAsync();

				playState = 1;
			} catch (IllegalArgumentException e) {
				playState = -1;
				// The error path ends in stopPlayback through onError.
				onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			} catch (IllegalStateException e) {
				player.reset();
				try {
					player.setDataSource(strUrl);
				} catch (IllegalArgumentException e1) {
				} catch (IllegalStateException e1) {
				} catch (IOException e1) {
				}
			} catch (IOException e) {
				playState = -1;
				onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			}
		}
	}

	/**
	 * Always ends by calling stopSelf, so every stop also ends the service.
	 */
	private void stopPlayback() {
		if (songHandler != null) {
			songHandler.sendEmptyMessage(2);
			songHandler = null;
		}
		state.statusRes = R.string.status_stopped;
		state.status = 1;
		state.message = null;
		updateNotification();
		// The player and proxy are torn down only while isActive, which includes state 4 after a
		// call has already released the player.
		if (isActive()) {
			if (player != null) {
				try {
					// a player that is still preparing must not be stopped
					if (playState != 1) {
						if (player.isPlaying()) {
							player.stop();
						}
					}
				} catch (IllegalStateException e) {
				}
				player.release();
				player = null;
			}
			if (proxy != null) {
				proxy.stop();
				proxy = null;
			}
		}

		if (audioFocusHeld) {
			audioFocusHelper.abandonFocus();
			audioFocusHeld = false;
		}
		stopForeground(true);
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		playState = 0;

		stopSelf();
	}

	/**
	 * Cancels with interruption and nulls the task's owner before dropping the reference, which
	 * also makes isActive stop counting it.
	 */
	private void cancelResolve() {
		if (playlistTask != null) {
			playlistTask.cancel(true);
			playlistTask.owner = null;
			playlistTask = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (player != mp) {
			return;
		}
		if (isPlaying() && errorCount < 5) {
			errorCount++;
			startPlayback();
		} else {
			showError("Connection Problems");
			errorCount = 0;
			stopPlayback();
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		JStreamApp app = (JStreamApp) getApplication();
		state = app.state;
		library = app.library;

		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		wifiLock = ((WifiManager) getSystemService(WIFI_SERVICE))
				.createWifiLock(WifiManager.WIFI_MODE_FULL, "JStream");

		// Both the ping and the streamer control actions are delivered to commandReceiver.
		IntentFilter cmdFilter = new IntentFilter();
		// STATE
		cmdFilter.addAction("com.altevan.jstream.ping");
		// CONTROLS
		cmdFilter.addAction("com.altevan.jstream.streamer");

		registerReceiver(commandReceiver, cmdFilter);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		stopForeground(true);

		if (android.os.Build.VERSION.SDK_INT >= 8) {
			audioFocusHelper = new AudioFocusHelper(getApplicationContext(),
					this);
		}
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		phoneListener = new CallStateListener(this);
		telephonyManager.listen(phoneListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public void onDestroy() {
		if (playlistTask != null) {
			cancelResolve();
		}
		if (songHandler != null) {
			songHandler.sendEmptyMessage(2);
			songHandler = null;
		}
		unregisterReceiver(commandReceiver);
		if (player != null) {
			player.release();
			player = null;
		}
		if (proxy != null) {
			proxy.stop();
			proxy = null;
		}

		state.message = null;
		state.status = 1;
		state.statusRes = R.string.status_stopped;
		updateNotification();
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		if (audioFocusHeld) {
			audioFocusHelper.abandonFocus();
		}
		stopForeground(true);

		telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

		super.onDestroy();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mp != player) {
			return true;
		}
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		boolean connected = (networkInfo != null && networkInfo
				.isConnectedOrConnecting());
		if (!connected) {
			showError("No Internet Connection");
			stopPlayback();
		} else {
			// proxy reports the stream as down
			if (proxy != null && proxy.down) {
				showError("Stream is Down!");
				stopPlayback();
			} else {
				CharSequence errorMsg;
				switch (what) {
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					errorMsg = "Not valid for Playback Error";
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					errorMsg = "Server Died Error";
					break;
				// The calls from playResolved pass MEDIA_ERROR_UNKNOWN (1) with extra 0, giving
				// the text "Error (1) 0".
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					errorMsg = new StringBuilder().append("Error (").append(
							what + ") ").append(extra);
					break;
				default:
					errorMsg = "Unknown Error Occured";
				}
				showError(errorMsg);
				stopPlayback();
			}
		}
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		if (mp != player) {
			return true;
		}
		// we only care about beginning and end of buffering
		switch (what) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			state.statusRes = R.string.status_buffering;
			updateNotification();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			state.statusRes = R.string.status_playing;
			updateNotification();
			break;
		}
		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mp != player || playState != 1) {
			return;
		}
		state.statusRes = R.string.status_playing;
		playState = 3;
		errorCount = 0;
		updateNotification();
		if (audioFocusHelper != null) {
			audioFocusHelper.requestFocus();
			audioFocusHeld = true;
		}
		player.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.altevan.jstream.streamer".equals(intent
				.getAction())) {
			handleCommand(intent);
		}
		return START_NOT_STICKY;
	}

	@Override
	public final void onCallEnded() {
		// restore the volume and resume playback that was interrupted
		if (ducked && player != null && isPlaying()) {
			player.setVolume(1.0f, 1.0f);
			ducked = false;
		}
		if (playState == 4) {
			startPlayback();
		}
	}

	@Override
	public final void onCallStateChanged(boolean ringing, boolean offHook) {
		if (ringing && offHook) {
			// duck audio
			if (player != null) {
				player.setVolume(0.1f, 0.1f);
				ducked = true;
			}
		} else if (ringing) {
			if (prefs.getBoolean("resumeCall", true)) {
				// release the player until the interruption ends
				if (player != null
						&& (playState == 3 || playState == 1)) {
					playState = 4;
					if (player != null) {
						player.release();
						player = null;
					}

					state.statusRes = R.string.status_paused_app;
					updateNotification();
				}
			} else {
				stopPlayback();
			}
		} else {
			stopPlayback();
		}
	}
}
