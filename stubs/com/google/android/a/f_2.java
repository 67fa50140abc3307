// Stands in for ExoPlayer's (release 1) player. It plays no sound: it reads the stream of its
// audio renderer's sample source and reports its states, its position and a failure to read.
package com.google.android.a;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class f_2 {

	private static final int MSG_VOLUME = 1;
	private static final int READY_BYTES = 8192;
	private static final long NOT_READY = -1;

	private final Handler handler;
	private final List<i> listeners = new CopyOnWriteArrayList<>();
	private Reader reader;
	private boolean playWhenReady;
	private int state = 1;
	private long readyAt = NOT_READY;
	private Float volume;

	f_2() {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void a(i listener) {
		listeners.add(listener);
	}

	public void a(ap[] renderers) {
		com.google.android.a.c.h source = null;
		for (ap renderer : renderers)
			if (renderer instanceof n)
				source = ((n) renderer).source;
		if (source == null)
			throw new IllegalArgumentException("No audio renderer");
		endReader();
		setState(2);
		reader = new Reader(source);
		reader.start();
	}

	public void a(boolean playWhenReady) {
		if (this.playWhenReady == playWhenReady)
			return;
		this.playWhenReady = playWhenReady;
		tell(listener -> listener.h());
	}

	public void a() {
		endReader();
		setState(1);
	}

	public void b() {
		a();
		listeners.clear();
		handler.removeCallbacksAndMessages(null);
	}

	public void a(ap renderer, int messageType, Object message) {
		if (messageType == MSG_VOLUME)
			volume = (Float) message;
	}

	public long c() {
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
		tell(listener -> listener.a(ready, newState));
	}

	private void tell(Consumer<i> call) {
		handler.post(() -> {
			for (i listener : listeners)
				call.accept(listener);
		});
	}

	// Called from the reader thread: the event is handled on the player's thread, and dropped
	// there if that reader was stopped or replaced meanwhile.
	private void post(Reader from, int newState) {
		handler.post(() -> {
			if (from != reader)
				return;
			if (newState == 4)
				readyAt = SystemClock.elapsedRealtime();
			setState(newState);
		});
	}

	private void postError(Reader from, IOException cause) {
		handler.post(() -> {
			if (from != reader)
				return;
			endReader();
			e_2 error = new e_2(cause);
			tell(listener -> listener.a(error));
			setState(1);
		});
	}

	private class Reader extends Thread {

		private final com.google.android.a.c.h source;
		private volatile boolean stopped;

		Reader(com.google.android.a.c.h source) {
			super("PlayerReader");
			setDaemon(true);
			this.source = source;
		}

		@Override
		public void run() {
			com.google.android.a.e.f dataSource = source.dataSource;
			byte[] buffer = new byte[source.allocator.chunkSize];
			int readyBytes = Math.min(buffer.length, READY_BYTES);
			long total = 0;
			try {
				dataSource.open(source.uri);
				int read;
				while (!stopped && (read = dataSource.read(buffer)) != -1) {
					if (total == 0)
						post(this, 3);
					if (total < readyBytes && total + read >= readyBytes)
						post(this, 4);
					total += read;
				}
				if (!stopped)
					post(this, 5);
			} catch (IOException e) {
				if (!stopped)
					postError(this, e);
			} finally {
				dataSource.close();
			}
		}
	}
}
