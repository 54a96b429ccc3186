package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  a source of media that the player prepares. */
public interface MediaSource {
}
