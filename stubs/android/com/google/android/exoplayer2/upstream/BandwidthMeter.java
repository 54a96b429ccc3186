package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  estimates the network bandwidth. */
public interface BandwidthMeter {
}
