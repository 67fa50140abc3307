/*
 * Reads the playing station from the "NowP" extra, wires all six slot buttons to this activity and
 * starts a StationLoadTask. showStations fills the stations array that the tap handler reads, and
 * a long press saves to a slot through FavoriteSaveTask before loading again.
 */
package com.altevan.jstream.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.JStreamApp;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.data.FavoriteSaveTask;

// Six favorite slots: a tap plays a filled one, a long press stores the playing station in it
public class FavsActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener {
	private static final int[] SLOT_IDS = {R.id.fav1, R.id.fav2, R.id.fav3, R.id.fav4, R.id.fav5, R.id.fav6};

	public StationLoadTask loadTask;
	private DatabaseHelper dbHelper;
	/**
	 * Starts with six empty slots, so a tap before loading finishes does nothing.
	 */
	private Station[] stations = new Station[6];
	private String nowPlaying;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favs);
		nowPlaying = getIntent().getStringExtra("NowP");
		dbHelper = ((JStreamApp) getApplication()).databaseHelper;
		for (int id : SLOT_IDS) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setOnLongClickListener(this);
		}
		load();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.owner = null;
		}
	}

	private void load() {
		loadTask = new StationLoadTask(this, dbHelper);
		loadTask.execute();
	}

	void hideLoading() {
		findViewById(R.id.loadingView).setVisibility(View.GONE);
		findViewById(R.id.favSlots).setVisibility(View.VISIBLE);
	}

	// one station a slot, null for an empty slot
	void showStations(Station[] stations) {
		// Expects at least six entries, and is kept so that onClick reads the latest load.
		this.stations = stations;
		for (int i = 0; i < SLOT_IDS.length; i++) {
			Button slot = (Button) findViewById(SLOT_IDS[i]);
			slot.setText(stations[i] != null ? stations[i].getName() : "Empty");
		}
	}

	/**
	 * Maps a slot button to its index by its view id, so R.id.fav3 gives 2. A view outside
	 * SLOT_IDS runs past the array and throws.
	 */
	private int slotOf(View v) {
		int slot = 0;
		while (SLOT_IDS[slot] != v.getId()) {
			slot++;
		}
		return slot;
	}

	public void onClick(View v) {
		Station station = stations[slotOf(v)];
		if (station != null) {
			Intent data = new Intent();
			data.putExtra("station", station);
			setResult(RESULT_OK, data);
			finish();
		}
	}

	public boolean onLongClick(View v) {
		// Slots are stored 1-based, so the third button is saved as "3". Without a "NowP" extra a
		// long press does nothing, yet returning true still consumes it, so no click follows.
		if (nowPlaying != null) {
			// saved before the reload, as both run one after another
			new FavoriteSaveTask(dbHelper).execute(nowPlaying, Integer.toString(slotOf(v) + 1));
			load();
		}
		return true;
	}
}
