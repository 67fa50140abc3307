/*
 * Pairs a cache entry with its station so both travel together as one value.
 */
package com.altevan.jstream.activity;

import com.altevan.jstream.Station;

class CachedStation{
	public CacheEntry entry;
	public Station station;

	public CachedStation(CacheEntry entry,Station station){
		this.entry=entry;
		this.station=station;
	}
}
