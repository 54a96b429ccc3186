/*
 * Drives the playback service servexo under Robolectric and checks the status strings it posts on
 * the default EventBus. mulai stores rjudul and rust in preferences, registers this test so
 * onEvent gathers every String event, builds the service, gives its media session to the
 * SistemSesi shadow, starts URL and drains the main looper. Each test then acts through
 * notification actions, audio focus, call state or the noisy broadcast, and reads the newest
 * status with terakhir.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.os.Looper;
import android.telephony.TelephonyManager;

import dev.fenrovan.radioantiteroris.service.servexo;
import dev.fenrovan.radioantiteroris.util.PBStatus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServexoTest.SistemSesi.class)
public class ServexoTest {
    private static final String URL = "https://antiterorisme.radioislam.or.id/stream";
    /**
     * Every String event in the order it was posted; the assertions compare the newest one with
     * PBStatus values.
     */
    private final List<String> status = new ArrayList<>();
    private servexo service;

    @Subscribe
    public void onEvent(String s) {
        status.add(s);
    }

    /**
     * Robolectric doesn't carry a MediaController's transport controls to the media session, as
     * the system does; this shadow hands each command to the session's callback stub.
     */
    @Implements(MediaController.TransportControls.class)
    public static class SistemSesi {
        /**
         * Static because Robolectric creates the shadow instances itself; mulai sets it before any
         * command can arrive.
         */
        static MediaSession sesi;

        @Implementation
        protected void play() throws Exception {
            kirim("onPlay");
        }

        @Implementation
        protected void pause() throws Exception {
            kirim("onPause");
        }

        @Implementation
        protected void stop() throws Exception {
            kirim("onStop");
        }

        /**
         * Calls the public method of mCbStub named perintah with ("sistem", 0, 0), so the
         * session's callback gets play, pause or stop as if the system had sent it; while sesi is
         * null, field.get throws NullPointerException.
         */
        private static void kirim(String perintah) throws Exception {
            Field field = MediaSession.class.getDeclaredField("mCbStub");
            field.setAccessible(true);
            Object stub = field.get(sesi);
            stub.getClass().getMethod(perintah, String.class, int.class, int.class).invoke(stub, "sistem", 0, 0);
        }
    }

    @Before
    public void mulai() {
        // apply updates the in-memory preferences at once, so the service built below reads both
        // values; the first test expects them as the notification's title and text.
        RuntimeEnvironment.getApplication().getSharedPreferences("simpan data", 0).edit()
                .putString("rjudul", "Bahaya Pemikiran Khawarij").putString("rust", "Abu Hanifah").apply();
        // Registered before the service exists, so the first status it posts isn't missed.
        EventBus.getDefault().register(this);
        service = Robolectric.buildService(servexo.class).create().get();
        SistemSesi.sesi = (MediaSession) service.getMedses().getMediaSession();
        service.playOrStop(URL);
        // Drains the work that playOrStop posted, so PLAYING is the newest status when each test
        // starts.
        idle();
    }

    @After
    public void selesai() {
        // The default EventBus outlives each test; without this, earlier test instances keep
        // collecting events.
        EventBus.getDefault().unregister(this);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String terakhir() {
        return status.get(status.size() - 1);
    }

    private List<Notification> notifikasi() {
        return shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /**
     * Sends the intent behind action index (0 is Pause or Play, 1 is Stop) to onStartCommand, as a
     * tap would, then drains the looper.
     */
    private void aksi(int index) {
        Notification notif = notifikasi().get(0);
        Intent intent = shadowOf(notif.actions[index].actionIntent).getSavedIntent();
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    /**
     * Pause gives PAUSED and relabels action 0 as Play; tapping it gives PLAYING; Stop gives
     * STOPPED and removes the notification.
     */
    @Test
    public void notificationControlsPauseResumeAndStop() {
        assertEquals(PBStatus.PLAYING, terakhir());
        Notification notif = notifikasi().get(0);
        assertEquals("Bahaya Pemikiran Khawarij", notif.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Abu Hanifah", notif.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("Pause", notif.actions[0].title);
        assertEquals("Stop", notif.actions[1].title);

        aksi(0);
        assertEquals(PBStatus.PAUSED, terakhir());
        assertEquals("Play", notifikasi().get(0).actions[0].title);

        aksi(0);
        assertEquals(PBStatus.PLAYING, terakhir());

        aksi(1);
        assertEquals(PBStatus.STOPPED, terakhir());
        assertTrue(notifikasi().isEmpty());
    }

    @Test
    public void audioFocusLossStopsAndTransientLossPauses() {
        assertEquals(service, shadowOf(service.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener);
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(PBStatus.PAUSED, terakhir());
        // Unlike the two losses, regaining focus needs the looper drained before PLAYING is the
        // newest status.
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        idle();
        assertEquals(PBStatus.PLAYING, terakhir());
        service.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        assertEquals(PBStatus.STOPPED, terakhir());
    }

    @Test
    public void ringingCallStopsAndItsEndResumes() {
        TelephonyManager telepon = service.getSystemService(TelephonyManager.class);
        // The shadow notifies the call-state listeners; idle delivers what they post.
        shadowOf(telepon).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertEquals(PBStatus.STOPPED, terakhir());
        shadowOf(telepon).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle();
        assertEquals(PBStatus.PLAYING, terakhir());
    }

    @Test
    public void headphonesUnpluggedPauses() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        idle();
        assertEquals(PBStatus.PAUSED, terakhir());
    }
}
