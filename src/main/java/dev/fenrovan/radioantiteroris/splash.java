/*
 * Opening screen. If the servexo service is already running it goes straight to MainActivity;
 * otherwise it hands off to splashPermissionsDispatcher, which calls back init once the
 * permissions are held. init plays the zoom animation on the logo and starts MainActivity two
 * seconds later through the handler, and onDestroy drops that callback if it is still pending.
 * alasan, tidakdiijinkan and tidakDiijinkanTerus are the dispatcher's callbacks for a rationale
 * dialog, a denial and a permanent denial.
 */
package dev.fenrovan.radioantiteroris;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import dev.fenrovan.radioantiteroris.service.servexo;
import dev.fenrovan.radioantiteroris.util.fungsiUtil;

import permissions.dispatcher.PermissionRequest;

public class splash extends Activity {
    /**
     * Kept as a field so onDestroy can remove whatever init posted.
     */
    private final Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        AnimationUtils.loadAnimation(this,R.anim.fadout);

        // A running service skips both the permission check and the animation.
        if (fungsiUtil.isServiceRunning(servexo.class.getName(), getApplicationContext())) {

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();

        } else {

            splashPermissionsDispatcher.initWithPermissionCheck(this);

        }
    }

    /**
     * Package-private so the dispatcher in the same package can call it; it is reached only when
     * all three permissions are already held or have just been granted.
     */
    void init() {

        final Animation sekali = AnimationUtils.loadAnimation(this, R.anim.zoom);

        final ImageView img_kunci = findViewById(R.id.logo);
        img_kunci.startAnimation(sekali);

        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent(splash.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
            //waktu jeda 2s
        },2000);
    }

        /**
         * Shown when the platform asks for a rationale. The dialog cannot be dismissed by Back or
         * by tapping outside, so the user must choose: proceed asks for the permissions, while
         * cancel ends in tidakdiijinkan.
         */
        void alasan (final PermissionRequest requestIjin) {
            new AlertDialog.Builder(this)
                    .setMessage("Untuk memulai streaming, Anda harus mengijinkan Radio Anti Teroris untuk mengakses status telepon dan penyimpanan external Anda, supaya streaming tidak menggangu aktifitas komunikasi Anda.")
                    .setPositiveButton("Ijinkan", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        requestIjin.proceed();
                        }
                    })
                    .setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestIjin.cancel();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }

    void tidakdiijinkan() {
        Toast.makeText(getApplicationContext(), "Akses tidak diberikan", Toast.LENGTH_SHORT).show();
    }

    void tidakDiijinkanTerus() {
        Toast.makeText(getApplicationContext(),"Perijinan tidak ditanyakan lagi", Toast.LENGTH_SHORT).show();
    }

    /**
     * A rotation or Back during the 2 s delay drops the pending start of MainActivity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result so the dispatcher can match the request code and either call init or
        // report the denial.
        splashPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
