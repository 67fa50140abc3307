/*
 * Plays a station stream through ExoPlayer with a single audio renderer and reports to a
 * PlayerListener. play builds the source, prepares the player, starts a one-second position poll,
 * starts a SongThread that is given this player's handler, and takes a partial wake lock.
 * ExoPlayer's state callbacks move playerState from preparing to buffering or ready. The first
 * such move is reported as playback started, and later ones as buffering changes. Song-title and
 * position messages both reach handleMessage through PlayerHandler.
 */
package com.altevan.jstream.streamer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;

import com.altevan.jstream.SongThread;
import com.altevan.jstream.Station;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecSelector;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

public class StationPlayer implements Player, ExoPlayer.Listener {

	/**
	 * Same what value that IcyInputStream posts for StreamTitle; handleMessage reads msg.obj as
	 * the title string.
	 */
	private static final int MSG_SONG_TITLE = 613001; 
	
	private static final int MSG_POSITION_CHANGED = 1;
	
	// Internal player states
	private static final int STATE_IDLE = 1;
	private static final int STATE_PREPARING = 2;
	private static final int STATE_BUFFERING = 3;
	private static final int STATE_READY = 4;
	
	
	private PowerManager.WakeLock wakeLock;
	private MediaCodecAudioTrackRenderer currentSource;
	private int playerState;
	private ExoPlayer player;
	private Context context;
	private PlayerListener listener;
	private int lastPosition;
	private PlayerHandler handler;
	private Handler songHandler;
	private Station station;

	public StationPlayer(Context context, PlayerListener listener) {
		this.context = context.getApplicationContext();
		// One renderer, matching the one-element array given to prepare; 2500 ms of buffer to
		// start and 5000 ms to rebuffer.
		player = ExoPlayer.Factory.newInstance(1, 2500, 5000);
		player.addListener(this);
		this.listener = listener;
		handler = new PlayerHandler(this);
	}

	@Override
	public Player newInstance() {
		return new StationPlayer(context, listener);
	}
	
	@Override
	public void resume() {
		if(station != null)
			play(station);
	}

	@Override
	public void play(Station station) {
		if (player != null) {
			this.station = station;
			Uri uri = Uri.parse(station.getStreamUrl().replace("http://", "icy://"));
			DefaultAllocator allocator = new DefaultAllocator(65536);
			DefaultHttpDataSource dataSource = new DefaultHttpDataSource("JStream", null);
			// 64 KiB allocation units and a 10 MiB sample buffer.
			ExtractorSampleSource sampleSource = new ExtractorSampleSource(uri, dataSource, allocator, 10485760);
			currentSource = new MediaCodecAudioTrackRenderer(sampleSource, MediaCodecSelector.DEFAULT);
			player.prepare(new TrackRenderer[]{currentSource});
			player.setPlayWhenReady(true);
			// Starts the poll loop; handleMessage reschedules it each second until stop, release
			// or an error removes it.
			handler.sendEmptyMessage(MSG_POSITION_CHANGED);
			startSongThread(station.getId());
			acquireWakeLock();
			// The next buffering or ready callback sees PREPARING and reports onPlaybackStarted
			// instead of a buffering change.
			playerState = STATE_PREPARING;
		}
	}

	@Override
	public void stop() {
		if (player != null) {
			// The ExoPlayer is kept, so a later play or resume can prepare it again; release nulls
			// it instead, after which play and the poll do nothing.
			player.stop();
			playerState = STATE_IDLE;
			currentSource = null;
			releaseWakeLock();
			stopSongThread();
			handler.removeMessages(MSG_POSITION_CHANGED);
		}
	}

	@Override
	public void release() {
		if (player != null) {
			player.release();
			player = null;
			releaseWakeLock();
			stopSongThread();
			handler.removeMessages(MSG_POSITION_CHANGED);
		}
	}

	@Override
	public void setVolume(float vol1, float vol2) {
		if (player != null && currentSource != null) {
			player.sendMessage(currentSource, MediaCodecAudioTrackRenderer.MSG_SET_VOLUME, vol1);
		}
	}

	@Override
	public int getPlaybackState() {
		// Maps internal states to session states: idle is shown as paused, preparing and buffering
		// as buffering, ready as playing.
		switch (playerState) {
			case STATE_IDLE:
				return PlaybackState.STATE_PAUSED;
			case STATE_PREPARING:
			case STATE_BUFFERING:
				return PlaybackState.STATE_BUFFERING;
			case STATE_READY:
				return PlaybackState.STATE_PLAYING;
			default:
				throw new RuntimeException("Bad PCS");
		}
	}

	@Override
	public boolean needsRecreate() {
		// Streamer.releasePlayer therefore keeps reusing this instance.
		return false;
	}

	@Override
	public int getAudioStream() {
		return AudioManager.STREAM_MUSIC;
	}

	@Override
	public void onPlayWhenReadyCommitted() {
		
	}

	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Idle and ended states are ignored and leave playerState as it was.
		switch (playbackState) {
			case ExoPlayer.STATE_BUFFERING:
				if (listener != null) {
					if(playerState == STATE_PREPARING)
						listener.onPlaybackStarted();
					else
						listener.onBufferingChanged(true);
				}
				playerState = STATE_BUFFERING;
				break;
			case ExoPlayer.STATE_READY:
				if (listener != null) {
					if(playerState == STATE_PREPARING)
						listener.onPlaybackStarted();
					else
						listener.onBufferingChanged(false);
				}
				playerState = STATE_READY;
				break;
		}
	}
	
	private void startSongThread(String stationId) {
		// Only one song thread runs; any previous one is told to quit first, and the first fetch
		// is delayed by one second.
		if(songHandler != null)
			stopSongThread();
		SongThread songThread = new SongThread("SongThread", stationId, handler);
		songThread.start();
		songHandler = songThread.getHandler();
		songHandler.sendEmptyMessageDelayed(SongThread.MSG_FETCH, 1000);
	}
	
	private void stopSongThread() {
		if(songHandler != null) {
			// The thread is asked to quit by message, and the reference is dropped at once.
			songHandler.sendEmptyMessage(SongThread.MSG_QUIT);
			songHandler = null;
		}
	}

	@Override
	public void onPlayerError(ExoPlaybackException expt) {
		if(listener != null)
			listener.onPlayerError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 613);
		handler.removeMessages(MSG_POSITION_CHANGED);
		stopSongThread();
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_SONG_TITLE:
				if(listener != null) 
					listener.onSongTitleChanged((String)msg.obj);
				break;
			case MSG_POSITION_CHANGED:
				if(player != null) {
					if(listener != null) {
						// The position is read only when a listener exists, but the loop is
						// rescheduled either way while the player exists.
						lastPosition = (int)player.getCurrentPosition();
						listener.onPositionChanged(lastPosition);	
					}
					handler.sendEmptyMessageDelayed(MSG_POSITION_CHANGED, 1000);
				}
				break;
		}
	}
	
	private void acquireWakeLock() {
		if (wakeLock == null) {
			wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "JStream");
			// Not reference-counted, so the acquire made on each play is undone by a single
			// release.
			wakeLock.setReferenceCounted(false);
		}
		wakeLock.acquire();
	}

	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	public Object clone() {
		// Returns a new player with the same context and listener, not a copy of the playback
		// state.
		return newInstance();
	}

}
