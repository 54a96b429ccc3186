package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the tracks of a source, unused here. */
public class TrackGroupArray {
}
