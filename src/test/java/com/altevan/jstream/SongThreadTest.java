/*
 * Starts SongThread while the test host is down and checks that a failed fetch posts nothing. It
 * then restarts the host, waits for the requeued fetch to post a title, and quits the thread.
 */
package com.altevan.jstream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import streamhost.StreamHost;

public class SongThreadTest extends AppTest {

	@Test
	public void aFailedFetchSendsNothingAndTriesAgain() throws InterruptedException {
		final List<Object> titles = new ArrayList<>();
		Handler player = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// 613001 matches SongThread's private title message code.
				if (msg.what == 613001)
					titles.add(msg.obj);
			}
		};
		StreamHost.stop();
		SongThread thread = new SongThread("SongThread", "4", player);
		thread.start();
		thread.getHandler().sendEmptyMessage(1);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(titles.isEmpty());

		StreamHost.start("stubs/stations.txt");
		// Moves the clock on by the 15-second fetch delay so the requeued fetch comes due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		until(() -> !titles.isEmpty());
		assertTrue(titles.get(0).toString().contains(" - "));
		thread.getHandler().sendEmptyMessage(2);
		thread.join(5000);
		assertFalse(thread.isAlive());
	}
}
