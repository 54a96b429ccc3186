package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  creates the player. */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    /**
     * Ignores both arguments; the real factory builds its player with them.
     */
    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        return new SimpleExoPlayer();
    }
}
