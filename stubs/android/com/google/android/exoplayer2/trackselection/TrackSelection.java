package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  a selection of tracks and its factory. */
public interface TrackSelection {
    /**
     * Declares nothing; the real one creates selections.
     */
    interface Factory {
    }
}
