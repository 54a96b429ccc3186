/*
 * Every test class extends this to get a fresh stub server per test, reached through the
 * radio.server property that appKontrol's URL rewriter reads. It also provides helpers that bind
 * servexo, open the main screen, and deliver clicks, taps and waits. Replies from Volley's threads
 * are delivered on the main looper, which Robolectric runs only when it is idled, so every wait
 * here idles it.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import dev.fenrovan.radioantiteroris.service.servexo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.RadioStubServer;

/**
 * The host's part for the tests: the stub server on a loopback port with radio.server pointing at
 * it, servexo handed to bindService as Android would, and waiting for Volley's network threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RadioHost {
    protected Application app;
    protected RadioStubServer stub;

    @Before
    public void mulaiHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server(Paths.get("stubs/data"));
    }

    @After
    public void selesaiHost() {
        stub.stop();
    }

    /** Restarts the stub server on the default data, but with list.php's broadcasts given. */
    protected void siaran(String json) throws Exception {
        // Uses a fresh temporary folder per call and copies the two other data files into it, so
        // only the broadcasts differ.
        Path folder = Files.createTempDirectory("data");
        for (String nama : new String[] {"rekaman.json", "artikel.json"}) {
            Files.copy(Paths.get("stubs/data", nama), folder.resolve(nama));
        }
        Files.write(folder.resolve("siaran.json"), json.getBytes("UTF-8"));
        // The old stub must stop before the new one starts; radio.server then moves to the new
        // address.
        stub.stop();
        server(folder);
    }

    private void server(Path data) throws Exception {
        // Port 0 lets the system choose a free port, which is read back through alamat.
        stub = new RadioStubServer(0, data);
        System.setProperty("radio.server", stub.alamat());
    }

    protected servexo servexoTerikat() {
        // Robolectric's bindService only hands a connection the binder registered for that
        // component, so the created service's own binder is registered here.
        servexo service = Robolectric.buildService(servexo.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, servexo.class), service.onBind(new Intent()));
        return service;
    }

    protected MainActivity bukaMain() {
        // The service is bound before the screen is built, so the screen's bind finds it.
        servexoTerikat();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A click, and then the main looper idled, as ButterKnife's and the dialogs' clicks post. */
    protected static void klik(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap, or a long press, on a row of the list, as a finger would give it. */
    protected static void ketuk(RecyclerView list, int baris, boolean lama) {
        View row = list.getChildAt(baris);
        // Takes the centre of the row in the list's coordinates, so findChildViewUnder in
        // TouchList lands on that row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (lama) {
            // Advancing the looper clock by one second lets the detector's long-press timeout
            // fire. No ACTION_UP is sent, so no tap follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        } else {
            // An up 50 ms after the down counts as a tap, well inside the long-press timeout.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the latest dialog to be an AlertDialog, checks its title and gives it. */
    protected static AlertDialog dialog(String judul) throws InterruptedException {
        tunggu(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(judul, ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return dialog;
    }

    protected static void tunggu(BooleanSupplier syarat) throws InterruptedException {
        // Gives up after ten seconds. Each round sleeps 20 ms for the network threads, then idles
        // the main looper so their posted replies run.
        long batas = System.currentTimeMillis() + 10000;
        while (!syarat.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < batas);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
