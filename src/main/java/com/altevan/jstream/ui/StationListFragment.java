/*
 * Shows one category of stations in a list, picked by a type number and backed by a loader of
 * station rows. onCreate reads the type and the current selection from the arguments set by
 * newInstance. It then builds an adapter whose binder reads the host activity's song-title map,
 * and onActivityCreated starts the loader, whose cursor is swapped into the adapter. A click turns
 * the row into a Station for the host activity, which must implement both StationListener and
 * SongTitleSource, and refresh redraws the rows so new song titles appear.
 */
package com.altevan.jstream.ui;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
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

public class StationListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor>, Refreshable {

    private StationAdapter adapter;
    private DatabaseHelper dbHelper;
    private int stationType;
    private String selectedId;
    protected StationListener listener;

    public static StationListFragment newInstance(int type, String selected) {
        StationListFragment sf = new StationListFragment();
        Bundle args = new Bundle();
        // Storing these in the arguments bundle keeps them across the system recreating the
        // fragment, and onCreate reads them back under the same keys.
        args.putInt("fType", type);
        args.putString("cs", selected);
        sf.setArguments(args);
        return sf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Need to pass the DatabaseHelper to the CursorLoader
        dbHelper = ((JStreamApp)getActivity().getApplication()).databaseHelper;

        Bundle args = getArguments();
        stationType = args.getInt("fType");
        selectedId = args.getString("cs");
        Context context = getActivity().getApplicationContext();

        // The from and to arrays pair by position. _id appears twice because it feeds both the
        // song line and the selection marker, which the view binder tells apart by view id.
        adapter = new StationAdapter(
                context,
                R.layout.station_item,
                null,
                new String[] {"name", "kbps", "_id", "_id"},
                new int[] {R.id.stationName, R.id.stationSpeed, R.id.stationSong, R.id.selected}, 0);

        final ConcurrentHashMap songTitles = ((SongTitleSource)getActivity()).getSongTitles();
        final String selID = (selectedId != null) ? selectedId : "";

        adapter.setViewBinder(new StationCursorViewBinder(this, context, songTitles, selID));

        setListAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On a restart, initLoader reuses the existing loader with id 1 and its cursor rather than
        // creating a new one.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new StationCursorLoader(
                getActivity().getApplicationContext(),
                dbHelper,
                stationType);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor leaves the old cursor open, and the loader closes it when a newer one arrives
        // or on reset.
        adapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        adapter.swapCursor(null);
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        Cursor cursor = (Cursor) adapter.getItem(position);
        if(cursor != null) {
            Station station = new Station(cursor);
            // After onDetach the listener is NONE, so a late click does nothing.
            listener.onStationSelected(station);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (StationListener) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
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
