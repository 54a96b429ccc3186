package com.google.android.exoplayer2.trackselection;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the track selector built from a selection factory. */
public class DefaultTrackSelector extends TrackSelector {
    private final TrackSelection.Factory trackSelectionFactory;

    /**
     * Only stored; no tracks are ever selected.
     */
    public DefaultTrackSelector(TrackSelection.Factory trackSelectionFactory) {
        this.trackSelectionFactory = trackSelectionFactory;
    }
}
