/*
 * Supplies the shared map of current song titles, looked up by station id.
 */
package com.altevan.jstream.ui;

import java.util.concurrent.ConcurrentHashMap;

public interface SongTitleSource {
    ConcurrentHashMap getSongTitles();
}
