package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the error that Player.EventListener receives. */
public class ExoPlaybackException extends Exception {
}
