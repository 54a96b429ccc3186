/*
 * Checks the three permissions splash needs before its init runs, following the
 * PermissionsDispatcher pattern. If they are already held, init runs at once; if a rationale is
 * needed, the request goes through splash's alasan dialog; otherwise the system request is made
 * directly. The result comes back through onRequestPermissionsResult, keyed by REQUEST_INIT.
 */
package dev.fenrovan.radioantiteroris;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class splashPermissionsDispatcher {

    /**
     * The request code matched in onRequestPermissionsResult; any other code falls to the default
     * case.
     */
    private static final int REQUEST_INIT = 0;

    private static final String[] PERMISSION_INIT = new String[] {"android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private splashPermissionsDispatcher() {
    }

    static void initWithPermissionCheck(splash target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_INIT)) {
            target.init();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INIT)) {
                target.alasan(new splashInitPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
            }
        }
    }

    /**
     * Other request codes are ignored. On a denial, a rationale no longer being offered means the
     * user chose not to be asked again, and that case gets a different message.
     */
    static void onRequestPermissionsResult(splash target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_INIT:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.init();
                } else {
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_INIT)) {
                        target.tidakDiijinkanTerus();
                    } else {
                        target.tidakdiijinkan();
                    }
                }
                break;
            default:
                break;
        }
    }

    private static final class splashInitPermissionRequest implements PermissionRequest {
        /**
         * Weak, so a pending dialog does not keep the activity alive; once the activity is
         * collected, proceed and cancel do nothing.
         */
        private final WeakReference<splash> weakTarget;

        private splashInitPermissionRequest(splash target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            splash target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_INIT, REQUEST_INIT);
        }

        @Override
        public void cancel() {
            splash target = weakTarget.get();
            if (target == null) return;
            target.tidakdiijinkan();
        }
    }
}
