package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  reads media data, made by its factory. */
public interface DataSource {
    /**
     * Declares nothing; the real one creates data sources.
     */
    interface Factory {
    }
}
