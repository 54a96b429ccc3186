package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends RadioHost {

    @Test
    public void showsCurrentBroadcast() throws Exception {
        MainActivity main = bukaMain();
        TextView judul = main.findViewById(R.id.jdlKajian);
        tunggu(() -> judul.getText().length() > 0);
        assertEquals("Bahaya Pemikiran Khawarij", judul.getText().toString());
        assertEquals("Abu Hanifah", ((TextView) main.findViewById(R.id.ustKajian)).getText().toString());
        assertEquals("128", ((TextView) main.findViewById(R.id.pendengar)).getText().toString());
    }
}
