package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the media structure, unused here. */
public class Timeline {
}
