/*
 * Process-wide mutable flags and handlers kept in static fields; RAT_PAUSED starts as true.
 */
package dev.fenrovan.radioantiteroris.util;

import android.os.Handler;

public class ratKonstan {
    public static boolean RAT_PAUSED = true;

    public static boolean RAT_CHANGED = false;

    public static Handler HANDLER_RAT_CHANGED;

    public static Handler PLAY_PAUSE_HANDLER;

}
