/*
 * Wraps the AudioManager focus calls for one PlayerCallback. requestFocus asks for lasting focus
 * on the music stream and registers this object as the listener, so the system then reports each
 * change to onAudioFocusChange. release only calls abandonFocus.
 */
package com.altevan.jstream;

import android.content.Context;
import android.media.AudioManager;

// Turns the system's audio focus changes into PlayerCallback calls
public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
	private final AudioManager audioManager;
	private final PlayerCallback callback;

	public AudioFocusManager(Context context, PlayerCallback callback) {
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		this.callback = callback;
	}

	public void requestFocus() {
		audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}

	public void abandonFocus() {
		audioManager.abandonAudioFocus(this);
	}

	public void release() {
		abandonFocus();
	}

	public void onAudioFocusChange(int focusChange) {
		// Each loss passes (transient, canDuck): a full loss gives (false, false), a short loss
		// gives (true, false), and a short loss that allows lower volume gives (true, true); any
		// other code is ignored.
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				callback.onAudioFocusGained();
				break;
			case AudioManager.AUDIOFOCUS_LOSS:
				callback.onAudioFocusLost(false, false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				callback.onAudioFocusLost(true, false);
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				callback.onAudioFocusLost(true, true);
				break;
		}
	}
}
