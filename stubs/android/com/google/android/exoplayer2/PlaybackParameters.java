package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  playback speed and pitch, unused here. */
public class PlaybackParameters {
}
