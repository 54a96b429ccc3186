/*
 * Checks how the splash activity hands over to MainActivity. With the three permissions granted it
 * waits 2 s. With servexo listed as running it goes at once without asking. Otherwise it requests
 * the permissions and, on denial, shows a toast or a dialog depending on the rationale flag.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import dev.fenrovan.radioantiteroris.service.servexo;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Order matters: assertArrayEquals compares the requested array element by element.
     */
    private static final String[] IJIN = {"android.permission.READ_PHONE_STATE",
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * One result for each entry of IJIN, all of them denied.
     */
    private static final int[] DITOLAK = {PackageManager.PERMISSION_DENIED,
            PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void grantedPermissionsOpenMainActivityAfterTwoSeconds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(IJIN);
        // Frames stay still, so the logo's zoom doesn't move the clock past the 2 s delay.
        ShadowChoreographer.setPaused(true);
        splash layar = Robolectric.buildActivity(splash.class).setup().get();
        // Nothing has started before the clock moves, which shows the start is delayed.
        assertNull(shadowOf(layar).peekNextStartedActivity());
        // Advances the main looper's clock by 2 s and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(layar).getNextStartedActivity().getComponent().getClassName());
        // isFinishing shows the splash finished itself after starting MainActivity.
        assertTrue(layar.isFinishing());
    }

    @Test
    public void runningServiceOpensMainActivityAtOnce() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(RuntimeEnvironment.getApplication(), servexo.class);
        // getRunningServices now reports servexo as running.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class))
                .setServices(Collections.singletonList(info));
        splash layar = Robolectric.buildActivity(splash.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(layar).getNextStartedActivity().getComponent().getClassName());
        // Null: no permission request was made on this path.
        assertNull(shadowOf(layar).getLastRequestedPermission());
        assertTrue(layar.isFinishing());
    }

    @Test
    public void deniedWithoutRationaleToastsNotAskedAgain() {
        // No grants and no rationale flags, so the activity requests the permissions directly.
        splash layar = Robolectric.buildActivity(splash.class).setup().get();
        assertArrayEquals(IJIN, shadowOf(layar).getLastRequestedPermission().requestedPermissions);
        // Reports all three as denied, with request code 0, while no rationale is due.
        layar.onRequestPermissionsResult(0, IJIN, DITOLAK);
        assertEquals("Perijinan tidak ditanyakan lagi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rationaleDueShowsIjinkanDialogThatAsksAgain() {
        for (String ijin : IJIN) {
            // A rationale is due for each permission, so the activity shows a dialog before it
            // asks.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(ijin, true);
        }
        splash layar = Robolectric.buildActivity(splash.class).setup().get();
        assertNull(shadowOf(layar).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Pressing the positive button and then draining the looper leads to the request checked
        // below.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(IJIN, shadowOf(layar).getLastRequestedPermission().requestedPermissions);
        layar.onRequestPermissionsResult(0, IJIN, DITOLAK);
        // On this path a denial gives a different toast.
        assertEquals("Akses tidak diberikan", ShadowToast.getTextOfLatestToast());
    }
}
