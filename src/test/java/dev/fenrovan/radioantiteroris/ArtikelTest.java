/*
 * Checks the article list and detail screens against the stub server. It covers list rows and the
 * extras a tap passes on, opening an article from a web link and sharing it, back navigation, and
 * the toasts and inert share button when the server is down.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dev.fenrovan.radioantiteroris.artikel.Artikel;
import dev.fenrovan.radioantiteroris.artikel.DetilArtikel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ArtikelTest extends RadioHost {

    @Test
    public void listsArticlesAndTapOpensDetailWithExtras() throws Exception {
        Artikel artikel = Robolectric.buildActivity(Artikel.class).setup().get();
        RecyclerView list = artikel.findViewById(R.id.listArtikel);
        // Rows arrive after an asynchronous Volley fetch, so the test polls until all three are
        // laid out.
        tunggu(() -> list.getChildCount() == 3);
        assertEquals("Mengenal Paham Radikal", ((TextView) list.getChildAt(0).findViewById(R.id.judul)).getText().toString());

        // The second row is tapped, so the extras must be article 2's, not the first article's.
        ketuk(list, 1, false);
        Intent detil = shadowOf(artikel).getNextStartedActivity();
        assertEquals(DetilArtikel.class.getName(), detil.getComponent().getClassName());
        assertEquals("Taat kepada Pemerintah", detil.getStringExtra("judul_art"));
        assertEquals("2", detil.getStringExtra("id_art"));
        assertEquals("https://portal.example/gambar/2.png", detil.getStringExtra("gambar_art"));

        DetilArtikel layar = Robolectric.buildActivity(DetilArtikel.class, detil).setup().get();
        assertTrue(((TextView) layar.findViewById(R.id.isinya)).getText().toString().startsWith("Islam memerintahkan taat"));
        // Back starts the parent screen with FLAG_ACTIVITY_CLEAR_TOP as its only flag, which the
        // exact equality check enforces.
        layar.onBackPressed();
        Intent kembali = shadowOf(layar).getNextStartedActivity();
        assertEquals(Artikel.class.getName(), kembali.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, kembali.getFlags());

        artikel.onBackPressed();
        kembali = shadowOf(artikel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), kembali.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, kembali.getFlags());
    }

    @Test
    public void articleLinkFetchesByIdAndSharesItsLink() throws Exception {
        // Only the link is given. The trailing _2 of judul is the id the screen must fetch by.
        DetilArtikel layar = Robolectric.buildActivity(DetilArtikel.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://portal.example/artikel/?judul=Taat-kepada-Pemerintah_2"))).setup().get();
        TextView judul = layar.findViewById(R.id.det_judul);
        tunggu(() -> judul.getText().length() > 0);
        assertEquals("Taat kepada Pemerintah", judul.getText().toString().trim());

        klik(layar.findViewById(R.id.sharing));
        // Sharing goes through a chooser, and the sent text is in the chooser's EXTRA_INTENT.
        Intent kirim = shadowOf(layar).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String teks = kirim.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(teks, teks.endsWith("https://portal.example/artikel/?judul=Taat-kepada-Pemerintah_2"));
    }

    @Test
    public void serverDownToastsAndLeavesNothingToShare() throws Exception {
        // radio.server still names the stopped stub's port, so every request fails.
        stub.stop();
        Robolectric.buildActivity(Artikel.class).setup();
        tunggu(() -> "Server error".equals(ShadowToast.getTextOfLatestToast()));

        DetilArtikel layar = Robolectric.buildActivity(DetilArtikel.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://portal.example/artikel/?judul=Judul_9"))).setup().get();
        // One toast comes from the list and one from the failed detail fetch.
        tunggu(() -> ShadowToast.shownToastCount() == 2);
        klik(layar.findViewById(R.id.sharing));
        // Nothing has loaded, so sharing must start no activity.
        assertNull(shadowOf(layar).getNextStartedActivity());
    }
}
