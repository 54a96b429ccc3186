package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the selected tracks, unused here. */
public class TrackSelectionArray {
}
