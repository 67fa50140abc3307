/*
 * Receives the station a user picks, and NONE ignores every selection.
 */
package com.altevan.jstream.listener;

import com.altevan.jstream.Station;

public interface StationListener {
    public static final StationListener NONE = new NoOpStationListener();

    void onStationSelected(Station station);
}
