/*
 * Fills three of a station row's views from the cursor. The speed gets a kbps suffix, and the
 * selected marker is highlighted when the row's id equals the chosen station's id. The song line
 * shows the title stored under that id in the shared song map, or nothing. For other views, such
 * as the name, it returns false so that SimpleCursorAdapter sets their text itself.
 */
package com.altevan.jstream.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.altevan.jstream.R;
import com.altevan.jstream.util.Analytics;

import java.util.concurrent.ConcurrentHashMap;

class StationCursorViewBinder implements SimpleCursorAdapter.ViewBinder {
    final StationListFragment owner;
    final Context context;
    final ConcurrentHashMap songTitles;
    final String selectedId;

    StationCursorViewBinder(StationListFragment originatingFragment, Context appContext, ConcurrentHashMap titles,
                            String selectedStationId) {
        owner = originatingFragment;
        context = appContext;
        songTitles = titles;
        selectedId = selectedStationId;
    }

    @Override
    public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
        boolean performed = false;
        // A null view or cursor is reported to analytics and returns false, which leaves binding
        // to the adapter.
        if (view == null) {
            Analytics.reportError(context, "Major error in svv 223940");
        } else if (cursor == null) {
            Analytics.reportError(context, "Major error in svv 223941");
        } else {
            switch (view.getId()) {
                case R.id.stationSpeed:
                    // For example, a kbps value of 128 shows as "128 kbps".
                    String stationSpeed = cursor.getString(columnIndex) + " kbps";
                    ((TextView) view).setText(stationSpeed);
                    performed = true;
                    break;
                case R.id.selected:
                    final String stationId = cursor.getString(columnIndex);
                    if (selectedId != null && selectedId.equals(stationId)) {
                        view.setBackgroundResource(R.color.accent_color);
                    } else {
                        view.setBackgroundColor(0); // transparent
                    }
                    performed = true;
                    break;
                case R.id.stationSong:
                    String id = cursor.getString(columnIndex);
                    // A null id looks up the key NONE instead, because ConcurrentHashMap throws on
                    // a null key.
                    if (id == null) {
                        id = "NONE";
                    }
                    String song = null;
                    if (songTitles == null) {
                        Analytics.reportError(context, "Major error in svv 223942a");
                    } else {
                        song = (String) songTitles.get(id);
                    }
                    // An id with no fetched title clears the text, so a recycled row view does not
                    // keep the previous row's song.
                    if (song != null) {
                        ((TextView) view).setText(song);
                    } else {
                        ((TextView) view).setText("");
                    }
                    performed = true;
                    break;
            }
        }

        return performed;
    }
}
