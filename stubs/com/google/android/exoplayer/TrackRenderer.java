// Stands in for ExoPlayer's (release 1) track renderer.
package com.google.android.exoplayer;

public abstract class TrackRenderer {
}
