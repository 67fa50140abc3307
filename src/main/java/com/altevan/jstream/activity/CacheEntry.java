/*
 * Cache record with a ready flag, an optional thumbnail and key/value pair, and a creation time
 * used to judge freshness.
 */
package com.altevan.jstream.activity;

import android.graphics.Bitmap;
import android.os.SystemClock;

public class CacheEntry{
	public boolean ready;
	public Bitmap thumbnail;
	public long timestamp;
	public String key;
	public String value;

	public CacheEntry(boolean ready){
		this.ready=ready;
		// elapsedRealtime counts from boot, so changes to the wall clock do not affect the age.
		this.timestamp=SystemClock.elapsedRealtime();
	}

	public CacheEntry(String key,String value){
		this.ready=true;
		this.key=key;
		this.value=value;
		this.timestamp=SystemClock.elapsedRealtime();
	}

	// entries stay fresh for 30 minutes
	public boolean isFresh(){
		long diff=SystemClock.elapsedRealtime()-timestamp;
		// 1000*60*30 is 1,800,000 ms; Math.abs also counts a timestamp in the future as fresh.
		return Math.abs(diff)<(1000*60*30);
	}
}
