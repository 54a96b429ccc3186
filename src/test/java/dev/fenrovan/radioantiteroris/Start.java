/*
 * Runs the app end to end as a user would. It grants the permissions and answers the splash's
 * request, lets the 2 s pass, and calls RadioHost's servexoTerikat. It then launches MainActivity
 * from the intent the splash started and prints the three views once tunggu sees pendengar filled.
 */
package dev.fenrovan.radioantiteroris;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric against the stub server, as a user would: splash, Allow on the
 * permission prompt, the 2 s logo, then MainActivity, and prints the broadcast it shows. Not one of
 * the tests: run it with mvn test -Dtest=Start.
 */
public class Start extends RadioHost {

    @Test
    public void start() throws Exception {
        String[] ijin = {"android.permission.READ_PHONE_STATE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        splash layar = Robolectric.buildActivity(splash.class).setup().get();
        // Granted on the application first, so later permission checks pass;
        // onRequestPermissionsResult only reports the answer.
        shadowOf(app).grantPermissions(ijin);
        layar.onRequestPermissionsResult(0, ijin, new int[] {PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        servexoTerikat();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(layar).getNextStartedActivity()).setup().get();
        TextView judul = main.findViewById(R.id.jdlKajian);
        TextView ust = main.findViewById(R.id.ustKajian);
        TextView pendengar = main.findViewById(R.id.pendengar);
        // judul and ust are read only after this wait.
        tunggu(() -> pendengar.getText().length() > 0);
        System.out.println("Radio Anti Teroris, from " + stub.alamat() + ":\n  judul: " + judul.getText()
                + "\n  ustadz: " + ust.getText() + "\n  pendengar: " + pendengar.getText());
    }
}
