/*
 * Receives whether a background song-title fetch finished successfully.
 */
package com.altevan.jstream.data;

public interface SongTitleCallback {
    void onSongTitlesFetched(boolean success);
}
