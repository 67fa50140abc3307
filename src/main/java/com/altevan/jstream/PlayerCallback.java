/*
 * Receives the audio focus events that AudioFocusManager translates from the system.
 */
package com.altevan.jstream;

public interface PlayerCallback {
	void onAudioFocusGained();

	void onAudioFocusLost(boolean transientLoss, boolean canDuck);
}
