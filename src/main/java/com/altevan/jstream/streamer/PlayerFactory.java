package com.altevan.jstream.streamer;

import android.content.Context;
import android.content.SharedPreferences;

public class PlayerFactory {

	// the player a user chose in the settings: 1 native, 2 low-level, 3 ExoPlayer
	public static int getPlayerType(SharedPreferences prefs) {
		if (prefs.getBoolean("useOld", false))
			return 2;
		if (prefs.getBoolean("useNative", false))
			return 1;
		return 3;
	}

	// StationPlayer is the one player: an existing one is kept
	public static Player create(Player player, Context context, PlayerListener listener, SharedPreferences prefs) {
		if (player == null)
			player = new StationPlayer(context, listener);
		return player;
	}
}
