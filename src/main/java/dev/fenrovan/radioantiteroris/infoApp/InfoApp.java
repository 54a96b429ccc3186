/*
 * Inflates the info_app layout and does nothing else; any text it shows comes from that layout's
 * resources.
 */
package dev.fenrovan.radioantiteroris.infoApp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import dev.fenrovan.radioantiteroris.R;

/**
 * Shows the app's name and a short text about the app.
 */
public class InfoApp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_app);
    }
}
