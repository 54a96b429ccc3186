/*
 * Each screen makes its own instance with with. It calls bind to start and bind servexo,
 * playOrStop to forward a URL, and unbind to release it. The service reference arrives later
 * through koneksi, so play requests made before that are dropped.
 */
package dev.fenrovan.radioantiteroris.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import dev.fenrovan.radioantiteroris.service.servexo;

/**
 * Connects a screen to servexo: starts and binds the service, and hands play/stop to it. The
 * service is started as well as bound, so it keeps playing after the screen unbinds.
 */
public class ManajerRadio {

    private final Context context;
    private servexo service;
    /**
     * Mirrors bindService's result, so repeated bind or unbind calls do nothing and unbindService
     * is only called on a bound connection.
     */
    private boolean bound = false;

    private ManajerRadio(Context context) {
        this.context = context;
    }

    public static ManajerRadio with(Context context) {
        return new ManajerRadio(context);
    }

    public void bind() {
        if (bound) return;
        // No action: servexo's onStartCommand ignores it.
        Intent intent = new Intent(context, servexo.class);
        context.startService(intent);
        // When bindService returns false, bound stays false and a later bind retries, which starts
        // the service again.
        bound = context.bindService(intent, koneksi, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (!bound) return;
        context.unbindService(koneksi);
        bound = false;
        // Cleared here because a deliberate unbind does not call onServiceDisconnected.
        service = null;
    }

    public void playOrStop(String url) {
        // Nothing to hand the url to until the connection arrives.
        if (service != null) service.playOrStop(url);
    }

    private final ServiceConnection koneksi = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ((servexo.LocalBinder) binder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };
}
