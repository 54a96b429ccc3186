package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  chooses the tracks that the player renders. */
public abstract class TrackSelector {
}
