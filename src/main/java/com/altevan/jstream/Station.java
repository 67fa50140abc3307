/*
 * A row of the stations table, read from a Cursor or passed between components as a Parcelable.
 * Two stations are equal when their ids match, whatever their other fields hold.
 */
package com.altevan.jstream;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

public class Station implements Parcelable {
	private final String id;
	private final String name;
	private final int kbps;
	private final String url;

	/**
	 * The cursor must already sit on a row and include the _id, name, kbps and url columns, as
	 * StationFetchTask's query does.
	 */
	public Station(Cursor cursor) {
		id = cursor.getString(cursor.getColumnIndex("_id"));
		name = cursor.getString(cursor.getColumnIndex("name"));
		kbps = cursor.getInt(cursor.getColumnIndex("kbps"));
		url = cursor.getString(cursor.getColumnIndex("url"));
	}

	private Station(Parcel in) {
		// Reads in the order writeToParcel writes: id, name, kbps, url. Changing one side alone
		// shifts every later field.
		id = in.readString();
		name = in.readString();
		kbps = in.readInt();
		url = in.readString();
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getStreamUrl() {
		return url;
	}

	// the station list's tabs split at 64 kbps
	public boolean isHighQuality() {
		// Example: 64 kbps counts as high quality, and 56 does not.
		return kbps >= 64;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Station && id.equals(((Station) o).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeInt(kbps);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<Station> CREATOR = new Parcelable.Creator<Station>() {
		public Station createFromParcel(Parcel in) {
			return new Station(in);
		}

		public Station[] newArray(int size) {
			return new Station[size];
		}
	};
}
