/*
 * One no-argument callback, onPlayerUpdate, that carries no data about what changed.
 */
package com.altevan.jstream;

public interface PlayerListener {
	void onPlayerUpdate();
}
