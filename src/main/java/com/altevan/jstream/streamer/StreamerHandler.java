/*
 * Passes each message to its Streamer, held weakly so that queued messages do not keep the service
 * reachable; once it is collected, messages are dropped.
 */
package com.altevan.jstream.streamer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class StreamerHandler extends Handler {

	private final WeakReference<Streamer> owner;

	StreamerHandler(Streamer owner) {
		this.owner = new WeakReference<>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		Streamer streamer = owner.get();
		if (streamer != null)
			streamer.handleMessage(msg);
	}
}
