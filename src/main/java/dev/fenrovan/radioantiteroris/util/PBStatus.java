/*
 * Playback status values kept as distinct strings. The service stores one in status and posts it
 * on the EventBus, and receivers compare them with equals.
 */
package dev.fenrovan.radioantiteroris.util;

public class PBStatus {
    public static final String IDLE = "PBStatus_IDLE";
    public static final String LOADING = "PBStatus_LOADING";
    public static final String PLAYING = "PBStatus_PLAYING";
    public static final String PAUSED = "PBStatus_PAUSED";
    public static final String ERROR = "PBStatus_ERROR";
    public static final String STOPPED = "PBStatus_STOPPED";
    public static final String NGANU = "PBStatus_NGANU";
}
