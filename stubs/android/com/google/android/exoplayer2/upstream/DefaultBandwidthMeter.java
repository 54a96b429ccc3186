package com.google.android.exoplayer2.upstream;

/** Stand-in for ExoPlayer 2.9, which no registry serves:  the default bandwidth meter, which measures nothing here. */
public class DefaultBandwidthMeter implements BandwidthMeter {
}
