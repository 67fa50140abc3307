package com.altevan.jstream.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.a.m;
import android.support.v4.app.ar;
import android.support.v4.app.av;
import android.view.View;
import android.widget.ListView;

import com.altevan.jstream.DatabaseHelper;
import com.altevan.jstream.JStreamApp;
import com.altevan.jstream.R;
import com.altevan.jstream.Station;
import com.altevan.jstream.data.StationCursorLoader;
import com.altevan.jstream.listener.StationListener;
import com.altevan.jstream.util.StationAdapter;

import java.util.concurrent.ConcurrentHashMap;

public class StationListFragment extends ar implements av, Refreshable {

    private StationAdapter adapter;
    private DatabaseHelper dbHelper;
    private int stationType;
    private String selectedId;
    protected StationListener listener;

    public static StationListFragment newInstance(int type, String selected) {
        StationListFragment sf = new StationListFragment();
        Bundle args = new Bundle();
        args.putInt("fType", type);
        args.putString("cs", selected);
        sf.b(args);
        return sf;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // Need to pass the DatabaseHelper to the CursorLoader
        dbHelper = ((JStreamApp)c().getApplication()).databaseHelper;

        Bundle args = b();
        stationType = args.getInt("fType");
        selectedId = args.getString("cs");
        Context context = c().getApplicationContext();

        adapter = new StationAdapter(
                context,
                R.layout.station_item,
                null,
                new String[] {"name", "kbps", "_id", "_id"},
                new int[] {R.id.stationName, R.id.stationSpeed, R.id.stationSong, R.id.selected}, 0);

        final ConcurrentHashMap songTitles = ((SongTitleSource)c()).getSongTitles();
        final String selID = (selectedId != null) ? selectedId : "";

        adapter.a(new StationCursorViewBinder(this, context, songTitles, selID));

        a(adapter);
    }

    @Override
    public void e(Bundle savedInstanceState) {
        super.e(savedInstanceState);
        h().a(1, null, this);
    }

    @Override
    public m a(int id, Bundle args) {
        return new StationCursorLoader(
                c().getApplicationContext(),
                dbHelper,
                stationType);
    }

    @Override
    public void a(m loader, Object data) {
        onLoadFinished(loader, (Cursor) data);
    }

    public void onLoadFinished(m loader, Cursor data) {
        adapter.b(data);
    }

    @Override
    public void a(m loader) {
        adapter.b(null);
    }

    @Override
    public void a(ListView list, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        if(cursor != null) {
            Station station = new Station(cursor);
            listener.onStationSelected(station);
        }
    }

    @Override
    public void a(Activity activity) {
        super.a(activity);
        listener = (StationListener) activity;
    }

    @Override
    public void q() {
        super.q();
        listener = StationListener.NONE;
    }

    /**
     * Implementation of Refreshable to refresh list item states
     */
    @Override
    public void refresh() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
