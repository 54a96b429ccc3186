/*
 * Builds and posts servexo's single playback notification from the saved broadcast title and
 * speaker, and removes it again. The id is fixed, so each startNotify replaces the previous
 * notification. startNotify needs servexo's media session to exist, since its token goes into the
 * style. The two action buttons send intents back to servexo.
 */
package dev.fenrovan.radioantiteroris.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import dev.fenrovan.radioantiteroris.MainActivity;
import dev.fenrovan.radioantiteroris.R;
import dev.fenrovan.radioantiteroris.service.servexo;

/**
 * servexo's playback notification: title and speaker of the last broadcast, pause (while playing)
 * or play, and stop, as intents to servexo, in the media style of its session. While it shows,
 * servexo stays in the foreground.
 */
public class RadioNotifMan {

    private static final int NOTIF_ID = 1;
    private static final String CHANNEL = "radio";

    private final servexo service;
    private final NotificationManager manager;

    public RadioNotifMan(servexo service) {
        this.service = service;
        manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void startNotify(String status) {
        // Channels exist only from Android O. Creating one with an existing id again just updates
        // it, so doing this on every call is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    service.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // The title and text come from keys rjudul and rust in the "simpan data" preferences. When
        // the keys are missing, both are null and the notification shows neither.
        SharedPreferences lastRat = service.getSharedPreferences("simpan data", Context.MODE_PRIVATE);
        // Any status other than PLAYING, IDLE among them, gets the Play action.
        boolean playing = status.equals(PBStatus.PLAYING);
        // Compact view indices 0 and 1 are the two actions in the order they are added:
        // play/pause, then stop.
        Notification notif = new NotificationCompat.Builder(service, CHANNEL)
                .setSmallIcon(R.drawable.logo)
                .setContentTitle(lastRat.getString("rjudul", null))
                .setContentText(lastRat.getString("rust", null))
                .setContentIntent(PendingIntent.getActivity(service, 0,
                        new Intent(service, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
                .addAction(playing ? R.drawable.pause : R.drawable.play, playing ? "Pause" : "Play",
                        aksi(playing ? servexo.ACT_PAUSE : servexo.ACT_PLAY, 1))
                .addAction(R.drawable.stop, "Stop", aksi(servexo.ACT_STOP, 2))
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setMediaSession(service.getMedses().getSessionToken())
                        .setShowActionsInCompactView(0, 1))
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .build();
        service.startForeground(NOTIF_ID, notif);
    }

    public void cancelNotify() {
        service.stopForeground(true);
        manager.cancel(NOTIF_ID);
    }

    /**
     * Builds a PendingIntent that starts servexo with the given action, which is delivered to its
     * onStartCommand. Request codes 1 and 2 keep the two actions' intents apart.
     */
    private PendingIntent aksi(String action, int requestCode) {
        Intent intent = new Intent(service, servexo.class).setAction(action);
        return PendingIntent.getService(service, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
