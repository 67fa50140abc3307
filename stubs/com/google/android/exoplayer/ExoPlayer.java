// Stands in for ExoPlayer's (release 1) player. It plays no sound: it reads the stream of its
// audio renderer's sample source and reports its states, its position and a failure to read.
package com.google.android.exoplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.DefaultHttpDataSource;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class ExoPlayer {

	public static final int STATE_IDLE = 1;
	public static final int STATE_PREPARING = 2;
	public static final int STATE_BUFFERING = 3;
	public static final int STATE_READY = 4;
	public static final int STATE_ENDED = 5;

	private static final int READY_BYTES = 8192;
	private static final long NOT_READY = -1;

	private final Handler handler;
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();
	private Reader reader;
	private boolean playWhenReady;
	private int state = STATE_IDLE;
	private long readyAt = NOT_READY;
	private Float volume;

	ExoPlayer() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void prepare(TrackRenderer... renderers) {
		ExtractorSampleSource source = null;
		for (TrackRenderer renderer : renderers)
			if (renderer instanceof MediaCodecAudioTrackRenderer)
				source = ((MediaCodecAudioTrackRenderer) renderer).source;
		if (source == null)
			throw new IllegalArgumentException("No audio renderer");
		endReader();
		setState(STATE_PREPARING);
		reader = new Reader(source);
		reader.start();
	}

	public void setPlayWhenReady(boolean playWhenReady) {
		if (this.playWhenReady == playWhenReady)
			return;
		this.playWhenReady = playWhenReady;
		tell(listener -> listener.onPlayWhenReadyCommitted());
	}

	public void stop() {
		endReader();
		setState(STATE_IDLE);
	}

	public void release() {
		stop();
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Only a volume message is kept, and it affects nothing here; ExoPlayer release 1 passes each
	 * message to the target renderer.
	 */
	public void sendMessage(TrackRenderer renderer, int messageType, Object message) {
		if (messageType == MediaCodecAudioTrackRenderer.MSG_SET_VOLUME)
			volume = (Float) message;
	}

	/**
	 * Counts clock time since the reader passed its ready byte count, paused or not, whereas
	 * ExoPlayer reports the playback position.
	 */
	public long getCurrentPosition() {
		long start = readyAt;
		return start == NOT_READY ? 0 : SystemClock.elapsedRealtime() - start;
	}

	private void endReader() {
		if (reader != null)
			reader.stopped = true;
		reader = null;
		readyAt = NOT_READY;
	}

	private void setState(int newState) {
		if (state == newState)
			return;
		state = newState;
		boolean ready = playWhenReady;
		tell(listener -> listener.onPlayerStateChanged(ready, newState));
	}

	private void tell(Consumer<Listener> call) {
		handler.post(() -> {
			for (Listener listener : listeners)
				call.accept(listener);
		});
	}

	// Called from the reader thread: the event is handled on the player's thread, and dropped
	// there if that reader was stopped or replaced meanwhile.
	private void post(Reader from, int newState) {
		handler.post(() -> {
			if (from != reader)
				return;
			if (newState == STATE_READY)
				readyAt = SystemClock.elapsedRealtime();
			setState(newState);
		});
	}

	private void postError(Reader from, IOException cause) {
		handler.post(() -> {
			if (from != reader)
				return;
			endReader();
			ExoPlaybackException error = new ExoPlaybackException(cause);
			tell(listener -> listener.onPlayerError(error));
			setState(STATE_IDLE);
		});
	}

	public static final class Factory {

		/**
		 * All three arguments are ignored in this stub; in ExoPlayer release 1 they give the
		 * renderer count and the buffer durations needed to start and to resume playback.
		 */
		public static ExoPlayer newInstance(int rendererCount, int minBufferMs, int minRebufferMs) {
			return new ExoPlayer();
		}
	}

	public interface Listener {

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);

		void onPlayWhenReadyCommitted();

		void onPlayerError(ExoPlaybackException error);
	}

	private class Reader extends Thread {

		private final ExtractorSampleSource source;
		private volatile boolean stopped;

		Reader(ExtractorSampleSource source) {
			super("PlayerReader");
			setDaemon(true);
			this.source = source;
		}

		@Override
		public void run() {
			DefaultHttpDataSource dataSource = source.dataSource;
			byte[] buffer = new byte[source.allocator.chunkSize];
			int readyBytes = Math.min(buffer.length, READY_BYTES);
			long total = 0;
			try {
				dataSource.open(source.uri);
				int read;
				while (!stopped && (read = dataSource.read(buffer)) != -1) {
					if (total == 0)
						post(this, STATE_BUFFERING);
					if (total < readyBytes && total + read >= readyBytes)
						post(this, STATE_READY);
					total += read;
				}
				if (!stopped)
					post(this, STATE_ENDED);
			} catch (IOException e) {
				if (!stopped)
					postError(this, e);
			} finally {
				dataSource.close();
			}
		}
	}
}
