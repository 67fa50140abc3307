/*
 * Runs the main player screen: it shows the current station, song title, elapsed time and sleep
 * countdown, and sends play and stop commands as intents to the Streamer service. On creation it
 * picks the station from the instance retained across a configuration change, then from the shared
 * player, then by a background lookup of the last saved station id. It also starts a background
 * fetch of the now-playing entry unless a retained entry is still fresh. While resumed it is the
 * player's listener, and each update goes through refreshFromPlayer, which redraws only the parts
 * whose cached values differ from the player. The station and favorites screens hand a chosen
 * station back through onActivityResult.
 */
package com.altevan.jstream.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.altevan.jstream.JStreamApp;
import com.altevan.jstream.PlaybackState;
import com.altevan.jstream.PlayerListener;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.UpdateService;
import com.altevan.jstream.streamer.PlayerFactory;
import com.altevan.jstream.streamer.Streamer;
import com.altevan.jstream.tasks.AdFetchTask;
import com.altevan.jstream.util.Analytics;
import com.altevan.jstream.util.AsyncExecutor;

public class HomeActivity extends BaseActivity implements View.OnClickListener, PlayerListener {
	private ImageButton playButton;
	private TextView streamText;
	private TextView songsText;
	private TextView timeText, sleepText;
	private Station station;
	/**
	 * onDestroy clears this task's activity reference, as it does for stationLookupTask.
	 */
	public AdFetchTask nowPlayingTask;
	/**
	 * Entry shown in the ad text view; it is carried to the next instance by
	 * onRetainCustomNonConfigurationInstance, and its key is opened as a URI when that view is
	 * clicked.
	 */
	private CacheEntry nowPlaying;
	SingleStationLoadTask stationLookupTask;
	private PlaybackState player;
	
	/**
	 * These fields cache the last values drawn from the player, and refreshFromPlayer compares
	 * against them to skip redraws; playState 1 means the play button is showing and 2 the stop
	 * button.
	 */
	private String songTitle;
	private int playState;
	private int statusText = R.string.status_stopped;
	private int seconds;
	private long sleepRemaining;
	private View mainContent;
	private View loadingView;
	
	// =========================================================================
	// Initialization
	// =========================================================================
	
	@SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		mainContent = findViewById(R.id.mainContent);
		loadingView = findViewById(R.id.loadingView);
		
		playButton = (ImageButton)findViewById(R.id.playButton);
		timeText = (TextView)findViewById(R.id.perinf);
		streamText = (TextView)findViewById(R.id.thestream);
		songsText = (TextView)findViewById(R.id.thesongs);
		sleepText = (TextView)findViewById(R.id.sleepStatus);
		
		playButton.setOnClickListener(this);
		findViewById(R.id.stationButton).setOnClickListener(this);
		findViewById(R.id.favButton).setOnClickListener(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// The disclaimer dialog opens only on a fresh start, not on recreation, and only while the
		// "disclaimerV2" preference is not true.
		if (savedInstanceState == null && !prefs.getBoolean("disclaimerV2", false)) {
			showDialog(1);
		}
		
		// Stays "?" if the package lookup fails; it is sent to the now-playing fetch together with
		// the player type.
		String appVersion = "?";
		try {
			appVersion = Integer.toString(getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) { }

		JStreamApp app = (JStreamApp)getApplication();
		player = app.player;
		String lastStationId = prefs.getString("curSong", "notAllowed");
		CacheEntry song = null;
		
		// figure out what we're playing
		CachedStation cs = (CachedStation)getLastCustomNonConfigurationInstance();
		Station activeStation = null;
		if (cs != null) {
			song = cs.entry;
			activeStation = cs.station;
		}
		Station playerStation = app.player.getStation();
		if (activeStation != null) {
			playStation(activeStation, false); // station retained across recreation
			showContent();
		} else if (playerStation != null) {
			playStation(playerStation, false); // active (playing) station
			showContent();
		} else if (!lastStationId.equals("notAllowed")) {
			stationLookupTask = new SingleStationLoadTask(this, app.databaseHelper);
			stationLookupTask.execute(lastStationId); // fetch the station
		} else {
			showContent();
		}
		
		// reuse the retained entry if still fresh, otherwise fetch a new one
		if (song != null && song.isFresh()) {
			setNowPlaying(song);
		} else {
			nowPlayingTask = new AdFetchTask(this);
			String playerType = Integer.toString(PlayerFactory.getPlayerType(prefs));
			// From Honeycomb on, the task is run through AsyncExecutor; older releases call
			// execute directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				AsyncExecutor.execute(nowPlayingTask, appVersion, playerType);
			} else {
				nowPlayingTask.execute(appVersion, playerType);
			}
		}
		
		final long luTimeout = 1000 * 60 * 60 * 24; // 24 hours
		long lastUpdate = prefs.getLong("lastUpdate", 0l);
		long now = System.currentTimeMillis();
		// With lastUpdate 0 (never updated), now far exceeds 86,400,000 ms, so the update service
		// starts. Math.abs also triggers it when the stored time is a day or more ahead of the
		// clock.
		if (Math.abs(lastUpdate - now) >= luTimeout) {
			startService(new Intent(this, UpdateService.class));
		}
	}
	
	/**
	 * Swaps the loading view for the main content.
	 */
	final void showContent() {
	    mainContent.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (nowPlayingTask != null) {
			nowPlayingTask.activity = null;	
		}
		if (stationLookupTask != null) {
			stationLookupTask.activity = null;
		}
	}
	
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return new CachedStation(nowPlaying, station);
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // The listener is held only between onResume and onPause; the immediate refresh picks up
        // changes made while the screen was paused.
        player.addListener(this);
		refreshFromPlayer();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		player.removeListener();
	}
	
	// =========================================================================
	// Now playing entry
	// =========================================================================
	
	@SuppressWarnings("deprecation")
    public void setNowPlaying(CacheEntry entry) {
		// The entry is stored even when it is not ready, but the view is shown and filled only
		// when ready; the thumbnail, if any, becomes the left drawable.
		nowPlaying = entry;
		if (nowPlaying.ready) {
			final TextView adsText = (TextView)findViewById(R.id.theads);
			adsText.setVisibility(View.VISIBLE);
			adsText.setText(entry.value);
			adsText.setGravity(Gravity.CENTER_VERTICAL);
			adsText.setFocusable(true);
			adsText.setOnClickListener(this);
			if (entry.thumbnail != null) {
				adsText.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getResources(), entry.thumbnail), null, null, null);
			}
		}
	}
	
	// =========================================================================
	// Menu
	// =========================================================================
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options, menu);
        return true;        
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the items handled here; unknown items go to the superclass.
		boolean processed = true;
		switch (item.getItemId()) {
			case R.id.itemPrefs:
				startActivity(new Intent(this, PrefActivity.class));
				break;
				
			case R.id.itemSleep:
				final Intent sleepIntent = new Intent(this, Streamer.class);
				sleepIntent.setAction("com.altevan.jstream.streamer");
				sleepIntent.putExtra("command", "sleepstart");
				// The sleep command is sent with a fixed sleeptime extra of 15.
				sleepIntent.putExtra("sleeptime", 15);
				startService(sleepIntent);
				break;
				
			case R.id.itemContact:
				Analytics.logEvent(this, "UI Action", "Menu Press", "Contact Us");
				contactUs();
				break;
				
			case R.id.itemShare:
				final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Jewish Music Streaming for Android");
				// With a station set, the text names it, and the song too when known, for example
				// "Listening to Song on Station with JStream for Android ..."; with no station, a
				// general message is shared.
				if (station != null) {
					Analytics.logEvent(this, "UI Action", "Menu Press", "Share Specific");
					StringBuilder sb = new StringBuilder();
					sb.append("Listening to ");
					if (songTitle != null) {
						sb.append(songTitle).append(" on ");
					}
					sb.append(station.getName());
					sb.append(" with JStream for Android http://app.example/download");
					shareIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
				} else {
					Analytics.logEvent(this, "UI Action", "Menu Press", "Share General");
					shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out JStream: A free Jewish Music streaming app for android. http://app.example/download");
				}
				startActivity(Intent.createChooser(shareIntent, "Share"));
				break;
				
			case R.id.itemRateTheApp:
				Analytics.logEvent(this, "UI Action", "Menu Press", "Rate App");
				try {
					Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.altevan.jstream"));
					startActivity(marketIntent);
				} catch (ActivityNotFoundException e) {
					
				}
				break;
				
			default:
				processed = super.onOptionsItemSelected(item);
		}
		return processed;
	}
	
	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        
        // Id 1 is the disclaimer, which cannot be cancelled, so one of its buttons must be
        // pressed; id 2 is the sleep timer list. Any other id returns null.
        if (id == 1) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getText(R.string.start_disc))
                   .setCancelable(false)
                   .setPositiveButton("Yes", new DisclaimerAcceptListener(this))
                   .setNegativeButton("No", new DisclaimerDeclineListener(this));
            dialog = builder.create();
        } else if (id == 2) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	final String[] amounts = {"15", "20", "30", "60"};
            builder.setTitle("Sleep Timer")
            	   .setItems(amounts, new SleepTimeSelectListener(this))
            	   .setCancelable(false)
	               .setPositiveButton("Yes", new SleepConfirmListener(this))
                   .setNegativeButton("No", new SleepCancelListener(this));
            dialog = builder.create();
        }
        
        return dialog;
    }
	
	// =========================================================================
	// Menu Items
	// =========================================================================
	
	public void contactUs() {
		final String mail = "support@mail.example";
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "JStream - Help");
		// Stays 0 if the package lookup fails.
		int ver = 0;
		try {
			ver = getPackageManager().getPackageInfo(this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) { }
		final int type = PlayerFactory.getPlayerType(prefs);
		final long update = prefs.getLong("lastUpdate", 0L);
		StringBuilder sb = new StringBuilder();
		sb.append("\n\n---\n\nPlease don't edit anything below...");
		sb.append("\n\nAndroid Version: ").append(Build.VERSION.SDK_INT);
		sb.append("\nJStream Version: ").append(ver);
		sb.append("\nDevice Name: ").append(Build.MODEL).append("/").append(Build.PRODUCT).append("/").append(Build.DEVICE);
		sb.append("\nCarrier/Manuf.: ").append(Build.BRAND).append("/").append(Build.MANUFACTURER);
		sb.append("\ncPlayer: ").append(type);
		// lastUpdate minus now, so an update one hour ago prints -3600000; if no update was ever
		// saved, it prints minus the current time.
		sb.append("\nUpd: ").append(update - System.currentTimeMillis());
		sb.append("\n\n---\n\n");
		emailIntent.putExtra(Intent.EXTRA_TEXT, sb.toString());
		Intent choose = Intent.createChooser(emailIntent, getString(R.string.contact_chooser)); 
		startActivity(choose);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both openStations and openFavorites use request code 1, and the code is not checked, so
		// either screen's result lands here.
		if (resultCode == RESULT_OK) {
			final Station st = data.getParcelableExtra("station");
			// A station is started when none is set, when a different one is chosen, or when the
			// player is stopped (state 1); choosing the station that is already playing changes
			// nothing.
			if (station == null || !station.equals(st) || playState == 1) {
				playStation(st, true);
			}
		}
	}
	
	// =========================================================================
	// Button actions
	// =========================================================================
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.playButton:
				// Other states do nothing, so a press in any state but 1 or 2 is ignored.
				if (playState == 1) {
					playStream();
				} else if (playState == 2) {
					stopStream();
				}
				break;
				
			case R.id.theads:
				if (nowPlaying != null && nowPlaying.key != null) {
					Uri uri = Uri.parse(nowPlaying.key);
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, uri));
					} catch (ActivityNotFoundException e) {
						
					}
				} 
				break;
				
			case R.id.favButton:
				openFavorites();
				break;
				
			case R.id.stationButton:
				openStations();
				break;
		}
	}
	
	/**
	 * Media keys are handled only on ACTION_DOWN. The play, stop and pause keys act only in the
	 * matching state, but the key is consumed either way; all other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
		    switch (keyCode) {
		        case KeyEvent.KEYCODE_MEDIA_NEXT:
		            openStations();
		            return true;
		        case KeyEvent.KEYCODE_BOOKMARK:
		            openFavorites();
		            return true;
		        case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:     
		            if (playState == 1) {
                        playStream();
                    } else if (playState == 2) {
                        stopStream();
                    }
                    return true;
		        case KeyEvent.KEYCODE_MEDIA_PLAY:     
                    if (playState == 1) {
                        playStream();
                    }
                    return true;
		        case KeyEvent.KEYCODE_MEDIA_STOP:
		        case KeyEvent.KEYCODE_MEDIA_PAUSE:
		            if (playState == 2) {
                        stopStream();
                    }
                    return true;
		    }
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	// =========================================================================
	// Player actions
	// =========================================================================
	
	private void openStations() {
		final Intent intent = new Intent(this, StationActivity.class);
        // pass through the now playing station string to the activity so it can be scrolled to
        if (this.station != null) {
            // Lets the picker scroll to the current station.
            intent.putExtra("NowP", this.station.getId());
        }
		startActivityForResult(intent, 1);
	}
	
	private void openFavorites() {
		final Intent intent = new Intent(this, FavsActivity.class);
		// pass through the now playing station string to the activity so it can be scrolled to
		if (this.station != null) {
			intent.putExtra("NowP", station.getId());
		}
		startActivityForResult(intent, 1);
	}
	
	/**
	 * A null station is ignored. The song line shows an ellipsis until a title arrives, and the
	 * icon marks low or high quality. Play starts before the id is saved as "curSong", which
	 * onCreate reads on the next launch.
	 */
	void playStation(Station station, boolean startPlaying) {
		if (station != null) {
			this.station = station;
			streamText.setText(this.station.getName());
			songsText.setText(R.string.ellipsis);
			if (!this.station.isHighQuality()) {
				streamText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.lq_d, 0, 0, 0);
			} else {
				streamText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hq_d, 0, 0, 0);
			}
			if (startPlaying) {
				playStream();
			}
			prefs.edit().putString("curSong", this.station.getId()).commit();
		}
	}
	
	/**
	 * With no station yet, the station picker opens instead of a play command being sent.
	 */
	private void playStream() {
		if (station != null) {
			final Intent streamIntent = new Intent(this, Streamer.class);
			streamIntent.setAction("com.altevan.jstream.streamer");
			streamIntent.putExtra("command", "play");
			streamIntent.putExtra("station", station);
			// Sent through the application context rather than this activity.
			getApplicationContext().startService(streamIntent);
		} else {
			openStations();
		}
	}
	
	/**
	 * The stop command carries no station.
	 */
	private void stopStream() {
		final Intent streamIntent = new Intent(this, Streamer.class);
		streamIntent.setAction("com.altevan.jstream.streamer");
		streamIntent.putExtra("command", "stop");
		getApplicationContext().startService(streamIntent);
	}
	
	// =========================================================================
	// State changes
	// =========================================================================
	
	@Override
	public void onPlayerUpdate() {
		refreshFromPlayer();
	}
	
	/**
	 * Each value is redrawn only when it differs from the cache. The title is compared by
	 * reference, so a new String with the same text still redraws.
	 */
	private void refreshFromPlayer() {
		PlaybackState s = player;
		if (playState != s.getState()) {
			updatePlayButton(s.getState());
		}
		if (songTitle != s.getSongTitle()) {
			setSongTitle(s.getSongTitle());
		}
		if (statusText != s.getStatus() || seconds != s.getPosition()) {
			updateStatus(s.getStatus(), s.getPosition());
		}
		if (sleepRemaining != s.getSleepRemaining()) {
			updateSleepRemaining(s.getSleepRemaining());
		}
	}
	
	// state 2 shows the stop button, state 1 the play button
	private void updatePlayButton(int playState) {
		if (playState == 2) {
			playButton.setImageResource(R.drawable.stop);
			playButton.setContentDescription("Stop");
		} else if (playState == 1) {
			playButton.setImageResource(R.drawable.play);
			playButton.setContentDescription("Play");
		}
		((TextView)findViewById(R.id.playLabel)).setText(playButton.getContentDescription());
		this.playState = playState;
	}
	
	private void setSongTitle(String title) {
		songTitle = title;
		if (title != null) {
			String fmtTitle = formatTitle(songTitle);
			songsText.setText(fmtTitle);
		} else {
			songsText.setText(R.string.ellipsis);
		}
	}
	
	/**
	 * Turns "Artist - Song" into two lines; every " - " is replaced, not just the first.
	 */
	private String formatTitle(String title) {
		if (title.contains(" - ")) {
			return title.replace(" - ", "\n");
		} else {
			return title;
		}
	}
	
	/**
	 * A clock is shown only while playing with a positive position in milliseconds. For example,
	 * 3,725,000 gives 3725 s, which is 1 h with 125 s left, then 2 min and 5 s, shown as
	 * "1:02:05"; 65,000 gives "01:05". Otherwise the status string resource is shown.
	 */
	private void updateStatus(int status, int seconds) {
		if (status == R.string.status_playing && seconds > 0) {
			int secs = seconds / 1000;
			int hours = secs / 3600;
			secs = secs - hours * 3600;
			int mins = secs / 60;
			seconds = secs - mins * 60;
			StringBuilder sb = new StringBuilder();
			if (hours > 0) {
				sb.append(hours).append(':');
			}
			if (mins < 10) sb.append('0');
			sb.append(mins).append(':');
			if (seconds < 10) sb.append('0');
			sb.append(seconds);
			timeText.setText(sb);
		} else {
			timeText.setText(status);
		}
		statusText = status;
		this.seconds = seconds;
	}
	
	/**
	 * Milliseconds are turned into the same clock format as updateStatus; for example, 900,000
	 * gives 900 s, shown as "15:00". Zero or less hides the sleep line.
	 */
	private void updateSleepRemaining(long sleepRemaining) {
		if (sleepRemaining > 0) {
			sleepRemaining /= 1000;
			final int secs = (int)sleepRemaining;
			int hours = secs / 3600;
			int rem = secs - hours * 3600;
			int mins = rem / 60;
			rem -= mins * 60;
			StringBuilder sb = new StringBuilder();
			if (hours > 0) {
				sb.append(hours).append(':');
			}
			if (mins < 10) sb.append('0');
			sb.append(mins).append(':');
			if (rem < 10) sb.append('0');
			sb.append(rem);
			sleepText.setVisibility(View.VISIBLE);
			sleepText.setText(sb);
		} else {
			sleepText.setVisibility(View.GONE);
		}
		this.sleepRemaining = sleepRemaining;
	}
}
