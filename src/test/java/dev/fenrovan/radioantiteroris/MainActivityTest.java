/*
 * Exercises the main screen against the stub server's broadcast and recordings data. It covers
 * showing and saving the current broadcast, the offline and failure texts, play/stop, back, share,
 * the channel and info links, the first-run tutorial, and downloading the broadcast's recording.
 * Each test starts from RadioHost's stub and a bound servexo, and siaran swaps the broadcast JSON
 * before the screen opens.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.getkeepsafe.taptargetview.TapTargetView;

import dev.fenrovan.radioantiteroris.infoApp.InfoApp;
import dev.fenrovan.radioantiteroris.service.servexo;
import dev.fenrovan.radioantiteroris.util.PBStatus;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends RadioHost {

    /**
     * Opens the main screen and waits for the listener count to be filled. That happens on success
     * and on failure alike, so when it returns the broadcast request has finished.
     */
    private MainActivity siaranTampil() throws Exception {
        MainActivity main = bukaMain();
        tunggu(() -> teks(main, R.id.pendengar).length() > 0);
        return main;
    }

    private static String teks(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCurrentBroadcastAndSavesIt() throws Exception {
        MainActivity main = siaranTampil();
        assertEquals("Bahaya Pemikiran Khawarij", teks(main, R.id.jdlKajian));
        assertEquals("Abu Hanifah", teks(main, R.id.ustKajian));
        assertEquals("128", teks(main, R.id.pendengar));
        // White title text marks a reachable server; the failure test expects red.
        assertEquals(ContextCompat.getColor(app, R.color.putih),
                ((TextView) main.findViewById(R.id.jdlKajian)).getCurrentTextColor());
        // The title is also stored under rjudul in "simpan data", the same key RadioNotifMan
        // reads.
        assertEquals("Bahaya Pemikiran Khawarij", app.getSharedPreferences("simpan data", 0).getString("rjudul", null));
    }

    @Test
    public void offlineBroadcastShowsOfflineTextAndPlayDoesNothing() throws Exception {
        siaran("[]");
        // The service is kept here, unlike in bukaMain, so its status can be read after the click.
        servexo service = servexoTerikat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tunggu(() -> teks(main, R.id.pendengar).length() > 0);
        assertEquals(app.getString(R.string.offline), teks(main, R.id.jdlKajian));
        assertEquals("-", teks(main, R.id.ustKajian));
        assertEquals("0", teks(main, R.id.pendengar));
        // An offline broadcast gives nothing to play, so the service must stay IDLE.
        klik(main.btPlay);
        assertEquals(PBStatus.IDLE, service.getStatus());
    }

    @Test
    public void serverDownShowsRedDisconnectedTexts() throws Exception {
        stub.stop();
        MainActivity main = siaranTampil();
        assertEquals(app.getString(R.string.maskonek1), teks(main, R.id.jdlKajian));
        assertEquals(app.getString(R.string.maskonek2), teks(main, R.id.ustKajian));
        assertEquals("0", teks(main, R.id.pendengar));
        assertEquals(ContextCompat.getColor(app, R.color.merah),
                ((TextView) main.findViewById(R.id.jdlKajian)).getCurrentTextColor());
        // The progress dialog must be dismissed on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badJsonShowsDisconnectedTextsAndHidesTheProgressDialog() throws Exception {
        // A broadcast without a status is treated as a failure, like a down server, and the
        // progress dialog is still dismissed.
        siaran("[{\"judul\": \"tanpa status\"}]");
        MainActivity main = siaranTampil();
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.maskonek1), teks(main, R.id.jdlKajian));
    }

    @Test
    public void emptyArraysHideTheDialogsAndFindNoFile() throws Exception {
        stub.stop();
        // Port 0 lets the system choose a free port. This server answers every path with an empty
        // JSON array.
        HttpServer kosong = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        kosong.createContext("/", exchange -> {
            // A length of 2 is the byte count of "[]".
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("[]".getBytes("UTF-8"));
            exchange.close();
        });
        kosong.start();
        // Points requests at this server instead of the stopped stub.
        System.setProperty("radio.server", "http://127.0.0.1:" + kosong.getAddress().getPort());
        // A saved title is put in first, so the download button reaches the server lookup instead
        // of the no-title toast.
        app.getSharedPreferences("simpan data", 0).edit().putString("rjudul", "Kajian Lama").apply();
        MainActivity main = bukaMain();
        tunggu(() -> !ShadowDialog.getLatestDialog().isShowing());
        klik(main.simpan);
        tunggu(() -> "Maaf, file belum tersedia di server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        kosong.stop(0);
    }

    @Test
    public void playButtonPlaysAndStopsTheBroadcast() throws Exception {
        MainActivity main = siaranTampil();
        klik(main.btPlay);
        // The button's drawable switches to stop while playing, and the on indicator replaces the
        // off one.
        assertEquals(R.drawable.stop, shadowOf(main.btPlay.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, main.indinyala.getVisibility());
        assertEquals(View.GONE, main.indimati.getVisibility());

        klik(main.btPlay);
        assertEquals(R.drawable.play, shadowOf(main.btPlay.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, main.indinyala.getVisibility());
        assertEquals(View.VISIBLE, main.indimati.getVisibility());
    }

    @Test
    public void backMovesToBackWhileServiceRunsElseFinishes() throws Exception {
        MainActivity main = bukaMain();
        // Fakes servexo in the running-services list that back is expected to consult.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, servexo.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
        main.onBackPressed();
        // While the service runs, back only moves the task behind and keeps the activity alive.
        // With no service listed, back finishes it.
        assertTrue(shadowOf(main).isTaskMovedToBack());
        assertFalse(main.isFinishing());

        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.emptyList());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        main.onDestroy();
    }

    @Test
    public void shareSendsSavedTitleAndSpeaker() throws Exception {
        MainActivity main = siaranTampil();
        klik(main.bagi);
        // A chooser whose EXTRA_INTENT carries the text: both names in asterisks and the radio
        // page link.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("*Bahaya Pemikiran Khawarij*") && text.contains("*Abu Hanifah*")
                && text.contains("https://antiterorisme.radioislam.or.id/radio"));
    }

    @Test
    public void channelOpensTelegram() {
        MainActivity main = bukaMain();
        klik(main.channel);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://telegram.me/radioantiterorisme", intent.getDataString());
    }

    @Test
    public void infoButtonOpensInfoApp() {
        MainActivity main = bukaMain();
        klik(main.infoApp);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(InfoApp.class.getName(), intent.getComponent().getClassName());
        InfoApp info = Robolectric.buildActivity(InfoApp.class, intent).setup().get();
        ArrayList<View> nama = new ArrayList<>();
        info.getWindow().getDecorView().findViewsWithText(nama, app.getString(R.string.app_name), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(nama.isEmpty());
    }

    @Test
    public void tutorialShowsOnlyOnFirstRun() {
        MainActivity pertama = bukaMain();
        assertTrue(adaTutorial(pertama));
        // The stored flag is what marks the tutorial as already seen.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("simpan tutorial", true).apply();
        assertFalse(adaTutorial(bukaMain()));
    }

    /**
     * The tutorial is a TapTargetView added directly to the window's decor view, so a scan of its
     * direct children finds it.
     */
    private static boolean adaTutorial(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return true;
        }
        return false;
    }

    @Test
    public void unduhOffersTheBroadcastRecordingAndEnqueuesItsDownload() throws Exception {
        MainActivity main = siaranTampil();
        int[] xy = new int[2];
        main.simpan.getLocationOnScreen(xy);
        // The download button must be at least as wide as its icon and end inside the window, so
        // it is neither squeezed nor pushed off screen.
        assertTrue(main.simpan.getWidth() >= main.simpan.getDrawable().getIntrinsicWidth()
                && xy[0] + main.simpan.getWidth() <= main.getWindow().getDecorView().getWidth());
        klik(main.simpan);
        AlertDialog dialog = dialog("Unduh Rekaman");
        String pesan = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The details come from the recordings entry whose title matches the saved broadcast
        // title.
        assertTrue(pesan, pesan.contains("Bahaya Pemikiran Khawarij\npembicara : al-Ustadz Abu Hanifah\ndurasi : 01:02:15\nukuran : 14.3 MB"));

        klik(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        // This URL is percent-encoded. The file goes under RadioAntiTerorisme/Audio in the public
        // Downloads folder, named by the lowercased title.
        assertEquals("https://antiterorisme.radioislam.or.id/rekaman/audio/bahaya%20pemikiran%20khawarij.mp3",
                shadowOf(request).getUri().toString());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                        "RadioAntiTerorisme/Audio/bahaya pemikiran khawarij.mp3"),
                new File(shadowOf(request).getDestination().getPath()));
    }

    @Test
    public void unduhFindsTheFileAlreadyOnTheDevice() throws Exception {
        File lokal = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "RadioAntiTerorisme/Audio/bahaya pemikiran khawarij.mp3");
        // mkdirs and createNewFile both return false when the path already exists, so this also
        // proves the test started without the file.
        assertTrue(lokal.getParentFile().mkdirs() && lokal.createNewFile());
        MainActivity main = siaranTampil();
        klik(main.simpan);
        AlertDialog dialog = dialog("File Ditemukan");
        klik(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the re-download deletes the local copy and enqueues exactly one fresh
        // download.
        assertFalse(lokal.exists());
        assertEquals(1, shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount());
    }

    @Test
    public void unduhToastsWhenNoTitleIsSavedOrTheServerHasNoFile() throws Exception {
        // No broadcast is on air, so no title is saved and the download button toasts at once,
        // with no network wait.
        siaran("[]");
        MainActivity main = siaranTampil();
        klik(main.simpan);
        assertEquals("Ada masalah koneksi ke server, coba lagi?", ShadowToast.getTextOfLatestToast());

        // The server's recordings do not match a broadcast titled Kajian Lain, so the lookup ends
        // in the no-file toast.
        siaran("[{\"status\": \"on\", \"judul\": \"Kajian Lain\", \"ust\": \"Fulan\", \"pendengar\": \"3\", \"url\": \"https://x/y\"}]");
        // The refresh button fetches the broadcast again from the restarted stub.
        klik(main.segar);
        tunggu(() -> teks(main, R.id.jdlKajian).equals("Kajian Lain"));
        klik(main.simpan);
        tunggu(() -> "Maaf, file belum tersedia di server".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
