/*
 * Runs radio playback as a started service, driven by intents with a "command" extra that arrive
 * through onStartCommand or the registered broadcast receiver. A play request marks the shared
 * PlaybackState as playing and looks the station up with a StationFetchTask. onResult then starts
 * the Player, the foreground notification, the MediaSession and a Wi-Fi lock. Player callbacks,
 * phone-call and audio-focus events, and noisy-audio and connectivity broadcasts feed back into
 * PlaybackState, and most changes are pushed to the widget, notification and session. Stopping
 * without ending the service queues a one-minute self-stop that runs only if nothing is playing by
 * then.
 */
package com.altevan.jstream.streamer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.MediaPlayer;
import android.media.session.MediaSession;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.altevan.jstream.AudioFocusManager;
import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.JStreamApp;
import com.altevan.jstream.PlaybackState;
import com.altevan.jstream.PlayerCallback;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.Widget1Provider;
import com.altevan.jstream.activity.HomeActivity;
import com.altevan.jstream.tasks.ResultListener;
import com.altevan.jstream.tasks.StationFetchTask;
import com.altevan.jstream.util.Analytics;
import com.altevan.jstream.util.SessionCallback;
import com.altevan.jstream.util.SessionExtras;

public class Streamer extends Service implements ResultListener<Station>, PlayerCallback, PlayerListener {

	/**
	 * Message codes read by handleMessage: the sleep-timer tick and the delayed self-stop.
	 */
	private static final int MSG_SLEEP_TIMER = 3;
	private static final int MSG_STOP_SELF = 4;

	private static final int PLAY_STATUS_ID = 1;
	private static final int ERROR_ID = 2;

	// Values of PlaybackState.getState()
	private static final int STATE_STOPPED = 1;
	/**
	 * PLAYING is set as soon as a station is requested, before audio starts, and stays set while
	 * the player buffers or is paused for a call.
	 */
	private static final int STATE_PLAYING = 2;

	/**
	 * 60,000 ms between a stop that keeps the service and the self-stop check.
	 */
	private static final int STOP_DELAY = 1000 * 60;// 1 Minute

	private final StreamerHandler mHandler = new StreamerHandler(this);
	private final SessionCallback mSessionCallback = new SessionCallback();

	private NotificationManager mNotificationManager;
	private AudioManager mAudioManager;
	SharedPreferences mPrefs;
	private WifiManager.WifiLock mWifiLock;
	private ConnectivityManager mConnectivityManager;

	private PlaybackState mPlaybackState;
	private DatabaseHelper mDbHelper;

	private Player mPlayer;
	private boolean mUserPaused;
	/**
	 * Set when a call or a transient focus loss stops the player while the state stays PLAYING;
	 * cleared when it resumes.
	 */
	private boolean mPausedByCall;
	private boolean mFocusHeld;
	/**
	 * True while the volume is lowered to 10% for a duckable focus loss.
	 */
	private boolean mDucked;
	private MediaSession mSession;
	private TelephonyManager mTelMgr;
	private PhoneStateListener mPhoneListener;
	private AudioFocusManager mFocusMgr;
	public StationFetchTask mFetchTask;

	/**
	 * Once set, buildNotification returns null, so refreshes during teardown post no notification.
	 */
	private boolean mIsDestroyed;

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable; the service is driven only by intents and broadcasts.
		return null;
	}

	private boolean isPlaying() {
		return (mPlaybackState.getState() == STATE_PLAYING);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The notification buttons send the streamer broadcast, which is handled like a start
			// command.
			if (action.equals("com.altevan.jstream.ping"))
				refreshWidget();
			else if (action.equals("com.altevan.jstream.streamer"))
				handleCommand(intent);
			else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
				// Headphone unplugging stops playback but keeps the service for the stop delay.
				stopPlayback(false, null);
			} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				if (isPlaying() && !hasNetwork())
					stopPlayback(false, "err");
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();

		Analytics.init(this);

		JStreamApp app = (JStreamApp) getApplication();
		mPlaybackState = app.player;
		mDbHelper = app.databaseHelper;

		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		mWifiLock = ((WifiManager) getSystemService(WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "JStream");
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mPlayer = PlayerFactory.create(null, this, this, mPrefs);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.altevan.jstream.ping");
		filter.addAction("com.altevan.jstream.streamer");
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mReceiver, filter);
		stopForeground(true);
		// Below Froyo mFocusMgr stays null, and startPlayback skips focus requests.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			mFocusMgr = new AudioFocusManager(getApplicationContext(), this);
		}
		mTelMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Because mPlayer.stop does not change PlaybackState, isPlaying stays true during
				// a call, and the idle branch can resume.
				if (state == TelephonyManager.CALL_STATE_IDLE && isPlaying()) {
					if (mPausedByCall && mPrefs.getBoolean("resumeCall", true)) {
						if (mPlayer != null) {
							mPausedByCall = false;
							mPlayer.resume();
						}
					}
				} else if (isPlaying()) {
					// With resumeCall on (the default) only the player stops and the call flag is
					// set; otherwise playback stops fully.
					if (mPrefs.getBoolean("resumeCall", true)) {
						if (mPlayer != null) {
							mPausedByCall = true;
							mPlayer.stop();
						}
					} else {
						stopPlayback(false, null);
					}
				}
			}
		};
		mTelMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		// The session comes from the shared PlaybackState and is given back in onDestroy with the
		// same callback.
		mSession = mPlaybackState.getMediaSession(this, mSessionCallback);
		Context context = getApplicationContext();
		PendingIntent pIntent = PendingIntent.getActivity(context, 99, new Intent(context, HomeActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		mSession.setSessionActivity(pIntent);
		Bundle extra = new Bundle();
		SessionExtras.fill(extra, true, true, true);
		mSession.setExtras(extra);
	}

	@Override
	public void onDestroy() {
		// Set first so the refreshWidget call below does not rebuild the notification.
		mIsDestroyed = true;
		if (mFetchTask != null)
			cancelFetch();

		unregisterReceiver(mReceiver);
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPlaybackState.setSongTitle(null);
		mPlaybackState.setState(STATE_STOPPED);
		mPlaybackState.setStatus(R.string.status_stopped);
		updateMediaMetadata();
		updatePlaybackState(null);
		refreshWidget();
		if (mWifiLock.isHeld())
			mWifiLock.release();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
			mFocusMgr.release();

		mPlaybackState.releaseMediaSession(mSession, mSessionCallback);
		mHandler.removeMessages(MSG_STOP_SELF);
		mHandler.removeMessages(MSG_SLEEP_TIMER);
		stopForeground(true);
		mTelMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.altevan.jstream.streamer".equals(intent.getAction()))
			handleCommand(intent);
		// The service is not restarted after the system kills it.
		return START_NOT_STICKY;
	}

	/**
	 * Plays the station id saved under "curSong"; returns false when none is saved.
	 */
	private boolean restoreLastSong() {
		boolean handled = false;
		String curSong = mPrefs.getString("curSong", null);
		if (curSong != null) {
			startStation(curSong);
			handled = true;
		}
		return handled;
	}

	final void refreshWidget() {
		// Notifies PlaybackState observers, then updates the widget and the status notification.
		mPlaybackState.notifyChanged();
		Widget1Provider.update(getApplicationContext(), mPlaybackState);
		updateNotification();
	}

	private void startStation(String id) {
		// A pending self-stop is cancelled, and PLAYING is set before the fetch so onResult goes
		// on to start playback.
		mHandler.removeMessages(MSG_STOP_SELF);
		mUserPaused = false;
		mPlaybackState.setState(STATE_PLAYING);
		fetchStation(id);
	}

	private void playStation(Station station) {
		startStation(station.getId());
	}

	private void startPlayback(Station station) {
		if (mPlayer != null) {
			// The player is replaced only when needsRecreate says so.
			releasePlayer();
			// With the Wi-Fi-only preference on and no Wi-Fi or Ethernet link, playback is stopped
			// instead of started.
			if (mPrefs.getBoolean("onlyWifi", false) && !isWifiConnected()) {
				Toast.makeText(getApplicationContext(), R.string.toast_wifi_only, Toast.LENGTH_SHORT).show();
				stopPlayback(false, null);
			} else {
				mPlaybackState.setStation(station);
				if (mFocusMgr != null) {
					mFocusMgr.requestFocus();
					mFocusHeld = true;
				}
				if (!mSession.isActive())
					mSession.setActive(true);

				// The service goes foreground before the player starts, and any earlier error
				// notification is removed.
				startForeground(PLAY_STATUS_ID, buildNotification(mSession, station, null));
				mNotificationManager.cancel(ERROR_ID);

				mPlaybackState.setStatus(R.string.status_preparing);
				mPlaybackState.setState(STATE_PLAYING);
				if (mPlayer != null) {
					mPlayer = PlayerFactory.create(mPlayer, this, this, mPrefs);
					mPlayer.play(station);
				}
				updateMediaMetadata();
				updatePlaybackState(null);
				refreshWidget();
				if (!mWifiLock.isHeld())
					mWifiLock.acquire();
			}
		}
	}

	@Override
	public void onPlaybackStarted() {
		mPlaybackState.setStatus(R.string.status_playing);
		updatePlaybackState(null);
		refreshWidget();
	}

	private void stopPlayback(boolean stopService, String error) {
		// Below Ice Cream Sandwich every stop also ends the service.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			stopService = true;
		mPlaybackState.setStatus(R.string.status_stopped);
		mPlaybackState.setState(STATE_STOPPED);
		mPlaybackState.setSongTitle(null);
		mPlaybackState.setPosition(0);
		// An error means the player already failed or lost its network, so it is not stopped here.
		if (error == null)
			stopPlayer();
		updatePlaybackState(error);
		refreshWidget();
		// Audio focus is given up only when the service itself is ending.
		if (stopService && mFocusHeld) {
			mFocusMgr.abandonFocus();
			mFocusHeld = false;
		}
		// With stopService false the notification stays, but the service leaves the foreground.
		stopForeground(stopService);
		if (mWifiLock.isHeld())
			mWifiLock.release();
		if (stopService)
			stopSelf();
		else {
			mHandler.removeMessages(MSG_STOP_SELF);
			// Any earlier self-stop is replaced, so the delay counts from the latest stop.
			mHandler.sendEmptyMessageDelayed(MSG_STOP_SELF, STOP_DELAY);
		}
	}

	private void stopPlayer() {
		if (mPlayer != null)
			mPlayer.stop();
	}

	@Override
	public void onPlayerError(int type, int extra) {
		// Stopping first with an error puts the session into its error state; the text then
		// depends on connectivity and on the error type.
		stopPlayback(false, "err");
		if (!hasNetwork()) {
			showErrorNotification("No Internet Connection");
		} else {
			CharSequence err;
			switch (type) {
				case MediaPlayer.MEDIA_ERROR_UNKNOWN:
					err = "Error (" + type + ") " + extra;
					break;
				case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
					err = "Server Died Error";
					break;
				case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
					err = "Not valid for Playback Error";
					break;
				default:
					err = "Unknown Error Occured";
			}
			showErrorNotification(err);
		}
	}

	private void showErrorNotification(CharSequence err) {
		Notification.Builder builder = new Notification.Builder(this);
		builder.setContentTitle("JStream Error");
		builder.setSmallIcon(R.drawable.err_status);
		builder.setWhen(System.currentTimeMillis());
		builder.setContentText(err);
		// The note clears when tapped, and startPlayback cancels it by ERROR_ID.
		builder.setAutoCancel(true);
		Intent intent = new Intent(this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
		Notification notification = builder.build();
		mNotificationManager.notify(ERROR_ID, notification);
	}

	@Override
	public void onPlayerInfo(int info, int extra) {
		switch (info) {
			case MediaPlayer.MEDIA_INFO_BUFFERING_START:
				mPlaybackState.setStatus(R.string.status_buffering);
				refreshWidget();
				break;
			case MediaPlayer.MEDIA_INFO_BUFFERING_END:
				mPlaybackState.setStatus(R.string.status_playing);
				refreshWidget();
				break;
		}
	}

	@Override
	public void onBufferingChanged(boolean isBuffering) {
		if (isBuffering)
			mPlaybackState.setStatus(R.string.status_buffering);
		else
			mPlaybackState.setStatus(R.string.status_playing);
		updatePlaybackState(null);
		refreshWidget();
	}

	@Override
	public void onPositionChanged(int position) {
		// Called every second, so only PlaybackState observers are told, not the widget or
		// notification.
		mPlaybackState.setPosition(position);
		mPlaybackState.notifyChanged();
	}

	@Override
	public void onSongTitleChanged(String title) {
		// The title is trimmed first, and the widget and metadata update only when it differs from
		// the stored one.
		title = title.trim();
		if (mPlaybackState.getSongTitle() == null || !title.equals(mPlaybackState.getSongTitle())) {
			mPlaybackState.setSongTitle(title);
			refreshWidget();
			updateMediaMetadata();
		}
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_SLEEP_TIMER:
				// -1 means no timer, so a tick that arrives after cancelSleepTimer does nothing.
				if (mSleepDuration != -1L) {
					long current = Math.abs(SystemClock.elapsedRealtime() - mSleepStart);
					// With sleeptime 1800, mSleepDuration is 1,800,000 ms, and the first tick
					// after that much elapsed time stops playback and ends the service.
					if (current > mSleepDuration) {
						mSleepDuration = -1L;
						stopPlayback(true, null);
					} else {
						mHandler.sendEmptyMessageDelayed(MSG_SLEEP_TIMER, 1000);
					}
					// Publishes the remaining milliseconds, or 0 once the timer has fired.
					if (mSleepDuration != -1L)
						mPlaybackState.setSleepRemaining(mSleepDuration - current);
					else
						mPlaybackState.setSleepRemaining(0L);
				}
				break;
			case MSG_STOP_SELF:
				if (!isPlaying()) {
					// The self-stop is skipped if playback restarted during the delay.
					stopSelf();
				}
				break;
		}
	}

	private long mSleepDuration = -1;
	private long mSleepStart;

	private void startSleepTimer(int timer) {
		// The extra is in seconds; ticks follow once a second.
		mSleepDuration = timer * 1000;
		mSleepStart = SystemClock.elapsedRealtime();
		mHandler.sendEmptyMessageDelayed(MSG_SLEEP_TIMER, 1000);
	}

	private void cancelSleepTimer() {
		mSleepDuration = -1;
		mSleepStart = 0L;
		mHandler.removeMessages(MSG_SLEEP_TIMER);
	}

	@Override
	public void onAudioFocusGained() {
		// Restores full volume after ducking, then resumes a player that was stopped for a call or
		// a transient loss.
		if (mDucked && mPlayer != null) {
			mPlayer.setVolume(1, 1);
			mDucked = false;
		}
		if (mPausedByCall && isPlaying()) {
			if (mPlayer != null) {
				mPausedByCall = false;
				mPlayer.resume();
			}
		}
	}

	@Override
	public void onAudioFocusLost(boolean transientFocusLoss, boolean canDuck) {
		// A duckable transient loss lowers the volume to 10%; a plain transient loss stops the
		// player but keeps the PLAYING state when resumeCall is on; a permanent loss stops
		// playback and ends the service.
		if (transientFocusLoss && canDuck) {
			if (mPlayer != null) {
				mPlayer.setVolume(0.1f, 0.1f);
				mDucked = true;
			}
		} else if (transientFocusLoss) {
			if (mPrefs.getBoolean("resumeCall", true)) {
				if (mPlayer != null && isPlaying()) {
					mPausedByCall = true;
					mPlayer.stop();
					mPlaybackState.setStatus(R.string.status_paused_app);
					refreshWidget();
				}
			} else {
				stopPlayback(false, null);
			}
		} else {
			stopPlayback(true, null);
		}
	}

	private void fetchStation(String id) {
		// Only the latest request's result arrives; the old task is cancelled and loses its
		// listener.
		cancelFetch();
		mFetchTask = new StationFetchTask(this, mDbHelper);
		mFetchTask.execute(id);
	}

	private void cancelFetch() {
		if (mFetchTask != null) {
			mFetchTask.cancel(true);
			mFetchTask.listener = null;
			mFetchTask = null;
		}
	}

	@Override
	public void onResult(Station station) {
		// A stop during the fetch sets STOPPED, so a late result is ignored.
		if (isPlaying()) {
			startPlayback(station);
		}
		mFetchTask = null;
	}

	private void handleCommand(Intent intent) {
		String command = intent.getStringExtra("command");

		if (command != null) {
			// Play chooses, in order, a stationId extra, a station parcel, the current station,
			// then the saved "curSong"; with none of these it shows a toast and stops.
			if ("play".equals(command)) {
				if (intent.hasExtra("stationId")) {
					startStation(intent.getStringExtra("stationId"));
				} else if (intent.hasExtra("station")) {
					playStation((Station) intent.getParcelableExtra("station"));
				} else if (mPlaybackState.getStation() != null) {
					playStation(mPlaybackState.getStation());
				} else if (!restoreLastSong()) {
					Toast.makeText(getApplicationContext(), R.string.nothing_to_play, Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			} else if ("togglepause".equals(command)) {
				// Toggle stops while playing and otherwise restarts the current or saved station.
				if (isPlaying()) {
					stopPlayback(false, null);
				} else if (mPlaybackState.getStation() != null) {
					playStation(mPlaybackState.getStation());
				} else if (!restoreLastSong()) {
					Toast.makeText(getApplicationContext(), R.string.nothing_to_play, Toast.LENGTH_SHORT).show();
					stopSelf();
				}
			} else if ("pause".equals(command)) {
				// pause keeps the service for the stop delay; stop ends it at once.
				stopPlayback(false, null);
			} else if ("stop".equals(command)) {
				stopPlayback(true, null);
			} else if ("shut".equals(command)) {
				stopSelf();
			} else if ("sleepstart".equals(command)) {
				int timer = intent.getIntExtra("sleeptime", 0);
				// Zero, negative or missing sleep times are ignored.
				if (timer > 0)
					startSleepTimer(timer);
			} else if ("sleepstop".equals(command)) {
				cancelSleepTimer();
			}
		}
	}

	public boolean hasNetwork() {
		// A connecting network counts; an UnsupportedOperationException is reported and treated as
		// no network.
		boolean hasNetwork = false;
		try {
			NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
			if (info != null && info.isConnectedOrConnecting())
				hasNetwork = true;
		} catch (UnsupportedOperationException e) {
			Analytics.reportError(this, "iO got UnsupportedOperationException! 9284");
		}
		return hasNetwork;
	}

	private final Notification buildNotification(MediaSession session, Station station, String title) {
		Notification notification = null;
		if (!mIsDestroyed) {
			Notification.Builder builder = new Notification.Builder(this);
			// Swiping the notification away on Lollipop and later broadcasts "shut", which stops
			// the service.
			PendingIntent stopOp = PendingIntent.getBroadcast(this, 103, new Intent("com.altevan.jstream.streamer").setPackage(getPackageName()).putExtra("command", "shut"),
					PendingIntent.FLAG_UPDATE_CURRENT);
			// The compact view shows action 0, the play/pause toggle added below.
			Notification.MediaStyle style = new Notification.MediaStyle().setMediaSession(session.getSessionToken()).setShowActionsInCompactView(new int[]{0});
			builder.setStyle(style);
			boolean isPlaying = mPlaybackState.getState() == STATE_PLAYING;
			String action;
			int icon;
			PendingIntent togIntent;
			int status;
			// Both branches send togglepause; only the label and the icons differ.
			if (isPlaying) {
				action = "Pause";
				icon = R.drawable.ic_pause_white_24dp;
				togIntent = PendingIntent.getBroadcast(this, 100, new Intent("com.altevan.jstream.streamer").setPackage(getPackageName()).putExtra("command", "togglepause"), PendingIntent.FLAG_UPDATE_CURRENT);
				status = R.drawable.ic_stat_playing;
			} else {
				action = "Play";
				icon = R.drawable.ic_play_arrow_white_24dp;
				togIntent = PendingIntent.getBroadcast(this, 100, new Intent("com.altevan.jstream.streamer").setPackage(getPackageName()).putExtra("command", "togglepause"), PendingIntent.FLAG_UPDATE_CURRENT);
				status = R.drawable.ic_stat_paused;
			}
			builder.addAction(new Notification.Action(icon, action, togIntent));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				builder.setSmallIcon(status);
			else
				builder.setSmallIcon(R.drawable.play_status);
			// The song title is the heading when known, with the station name as text; without a
			// station the text is empty.
			if (title != null && station != null) {
				builder.setContentTitle(title);
				builder.setContentText(station.getName());
			} else if (station != null) {
				builder.setContentTitle("JStream");
				builder.setContentText(station.getName());
			} else {
				builder.setContentTitle("JStream");
				builder.setContentText("");
			}
			builder.setWhen(0L);
			builder.setVisibility(Notification.VISIBILITY_PUBLIC);
			Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(this, 0, intent, 0));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				// On Lollipop and later the notification can be dismissed only while playback is
				// stopped.
				builder.setOngoing(isPlaying);
				builder.setDeleteIntent(stopOp);
			} else {
				builder.setOngoing(true);
			}
			notification = builder.build();
		}
		return notification;
	}

	private void updateNotification() {
		// Uses PLAY_STATUS_ID, so this replaces the notification given to startForeground.
		Notification notification = buildNotification(mPlaybackState.getMediaSession(this, mSessionCallback), mPlaybackState.getStation(), mPlaybackState.getSongTitle());
		if (notification != null)
			mNotificationManager.notify(PLAY_STATUS_ID, notification);
	}

	private void updateMediaMetadata() {
		MediaMetadata.Builder metaBuilder = new MediaMetadata.Builder();
		Station station = mPlaybackState.getStation();
		// With no station the session gets empty metadata.
		if (station == null)
			mSession.setMetadata(metaBuilder.build());
		else {
			String name = station.getName();
			// The station name fills both album and artist, and the title is "..." until a song
			// title is known.
			metaBuilder.putString(MediaMetadata.METADATA_KEY_ALBUM, name);
			metaBuilder.putString(MediaMetadata.METADATA_KEY_ARTIST, name);
			String song = mPlaybackState.getSongTitle();
			if (song != null)
				metaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, song);
			else
				metaBuilder.putString(MediaMetadata.METADATA_KEY_TITLE, "...");
			mSession.setMetadata(metaBuilder.build());
		}
	}

	private void updatePlaybackState(String error) {
		// Position is -1 unless the state is PLAYING.
		long position = -1L;
		if (mPlaybackState.getState() == STATE_PLAYING)
			position = mPlaybackState.getPosition();

		android.media.session.PlaybackState.Builder stateBuilder = new android.media.session.PlaybackState.Builder();
		// play and play from media id; pause only while playing
		long actions = android.media.session.PlaybackState.ACTION_PLAY | android.media.session.PlaybackState.ACTION_PLAY_FROM_MEDIA_ID;
		// Play and play-from-media-id are always offered; pause only while playing.
		if (isPlaying())
			actions |= android.media.session.PlaybackState.ACTION_PAUSE;
		stateBuilder.setActions(actions);
		int state = android.media.session.PlaybackState.STATE_PAUSED;
		if (mPlayer != null)
			state = mPlayer.getPlaybackState();

		if (error != null) {
			stateBuilder.setErrorMessage(error);
			// An error overrides the player's own state.
			state = android.media.session.PlaybackState.STATE_ERROR;
		}

		stateBuilder.setState(state, position, 1.0f, SystemClock.elapsedRealtime());
		mSession.setPlaybackState(stateBuilder.build());
	}

	@SuppressLint("InlinedApi")
	public boolean isWifiConnected() {
		boolean isWifi = false;
		NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
		if (network != null && network.isConnected()) {
			int type = network.getType();
			// Ethernet counts as Wi-Fi here, and a connecting network does not count, unlike in
			// hasNetwork.
			isWifi = (type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET);
		}
		return isWifi;
	}

	private void releasePlayer() {
		// Players that say they need recreating are released and replaced with a fresh instance of
		// the same kind.
		if (mPlayer != null && mPlayer.needsRecreate()) {
			mPlayer.release();
			mPlayer = mPlayer.newInstance();
		}
	}
}
