package com.altevan.jstream.listener;

import com.altevan.jstream.Station;

/**
 * Used after detach so that taps are ignored rather than hitting null.
 */
final class NoOpStationListener implements StationListener {
    @Override
    public void onStationSelected(Station station) {
        // We don't need to take any action
    }
}
