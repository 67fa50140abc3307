/*
 * Passes each message to its StationPlayer through a weak reference, so queued messages don't keep
 * the player reachable; once it is collected they are dropped.
 */
package com.altevan.jstream.streamer;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class PlayerHandler extends Handler {

	private final WeakReference<StationPlayer> owner;

	PlayerHandler(StationPlayer owner) {
		this.owner = new WeakReference<>(owner);
	}

	@Override
	public void handleMessage(Message msg) {
		StationPlayer player = owner.get();
		if (player != null)
			player.handleMessage(msg);
	}
}
