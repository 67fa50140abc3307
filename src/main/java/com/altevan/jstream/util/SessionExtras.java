package com.altevan.jstream.util;

import android.os.Bundle;

// The media session's extras: which controls car and watch screens keep room for
public class SessionExtras {

	public static void fill(Bundle extras, boolean reservePrevious, boolean reserveNext, boolean reserveQueue) {
		extras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_PREVIOUS", reservePrevious);
		extras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_SKIP_TO_NEXT", reserveNext);
		extras.putBoolean("com.google.android.gms.car.media.ALWAYS_RESERVE_SPACE_FOR.ACTION_QUEUE", reserveQueue);
	}
}
