/*
 * Checks the recordings screen against the stub server. It covers the rows and their fields,
 * search by title or speaker, refresh and back, download offers on tap, link sharing on long
 * press, and a web link that lists one recording.
 */
package dev.fenrovan.radioantiteroris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import dev.fenrovan.radioantiteroris.rekam.Rekaman;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * A taller screen lays out all three rows at once, which daftar needs because it waits for the
 * child count as well as the adapter's count.
 */
@Config(qualifiers = "h800dp")
public class RekamanTest extends RadioHost {
    /**
     * The folder downloads are expected to land in, which the main screen's download test also
     * checks.
     */
    private static File audio(String nama) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "RadioAntiTerorisme/Audio/" + nama);
    }

    private static String teks(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView daftar(Rekaman rekaman, int jumlah) throws Exception {
        RecyclerView list = rekaman.findViewById(R.id.listRekam);
        // Both counts must match: the adapter's count for the filtered data, and the child count
        // for the rows actually laid out after the asynchronous update.
        tunggu(() -> list.getAdapter().getItemCount() == jumlah && list.getChildCount() == jumlah);
        return list;
    }

    @Test
    public void listsRecordingsAndSearchFiltersByTitleOrSpeaker() throws Exception {
        Rekaman rekaman = Robolectric.buildActivity(Rekaman.class).setup().get();
        RecyclerView list = daftar(rekaman, 3);
        View row = list.getChildAt(0);
        assertEquals("Bahaya Pemikiran Khawarij", teks(row, R.id.judulRekaman));
        assertEquals("al-Ustadz Abu Hanifah hafizhahullaah", teks(row, R.id.pembicara));
        assertEquals("01:02:15", teks(row, R.id.durasi));
        assertEquals("14.3 MB", teks(row, R.id.ukuran));

        View kotak = rekaman.findViewById(R.id.kotakCari);
        // The search box starts hidden and appears when the search icon is tapped.
        assertEquals(View.GONE, kotak.getVisibility());
        klik(rekaman.findViewById(R.id.cari));
        assertEquals(View.VISIBLE, kotak.getVisibility());
        EditText cari = rekaman.findViewById(R.id.pencarian);
        cari.setText("adab");
        // Matching ignores case: "adab" finds the title Adab Menuntut Ilmu.
        assertEquals("Adab Menuntut Ilmu", teks(daftar(rekaman, 1).getChildAt(0), R.id.judulRekaman));
        cari.setText("hanifah");
        // "hanifah" matches on the speaker and keeps two rows in list order, with Islam Agama
        // Rahmat second.
        assertEquals("Islam Agama Rahmat", teks(daftar(rekaman, 2).getChildAt(1), R.id.judulRekaman));
        // Clearing the search hides the box again and restores all three rows.
        klik(rekaman.findViewById(R.id.kosongin));
        assertEquals(View.GONE, kotak.getVisibility());
        daftar(rekaman, 3);

        // A refresh must yield the same three rows, with no duplicates.
        rekaman.onRefresh();
        daftar(rekaman, 3);
        rekaman.onBackPressed();
        Intent kembali = shadowOf(rekaman).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), kembali.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, kembali.getFlags());
    }

    @Test
    public void tapOffersDownloadOrRedownloadToTheAudioFolder() throws Exception {
        Rekaman rekaman = Robolectric.buildActivity(Rekaman.class).setup().get();
        RecyclerView list = daftar(rekaman, 3);
        ketuk(list, 1, false);
        AlertDialog dialog = dialog("Unduh Rekaman");
        klik(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        // Unlike the main screen's download, this URL is asserted with its spaces unencoded.
        assertEquals("https://audio.example/rekaman/audio/adab menuntut ilmu.mp3", shadowOf(request).getUri().toString());
        assertEquals(audio("adab menuntut ilmu.mp3"), new File(shadowOf(request).getDestination().getPath()));

        File lokal = audio("islam agama rahmat.mp3");
        // Creating the file first turns the third row's offer into File Ditemukan.
        assertTrue(lokal.getParentFile().mkdirs() && lokal.createNewFile());
        ketuk(list, 2, false);
        dialog = dialog("File Ditemukan");
    }

    @Test
    public void longPressSharesTheRecordingLink() throws Exception {
        Rekaman rekaman = Robolectric.buildActivity(Rekaman.class).setup().get();
        // A long press on the second row starts a share chooser instead of a download dialog.
        ketuk(daftar(rekaman, 3), 1, true);
        Intent kirim = shadowOf(rekaman).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String teks = kirim.getStringExtra(Intent.EXTRA_TEXT);
        // The shared link ends with a slug of the title plus the recording's id, which is 2 for
        // this row.
        assertTrue(teks, teks.startsWith("Yuk simak rekaman kajian:\n*Adab Menuntut Ilmu*")
                && teks.endsWith("https://audio.example/rekaman/?judul=Adab-Menuntut-Ilmu_2"));
    }

    @Test
    public void recordingLinkListsThatRecordingAlone() throws Exception {
        // Opened from a link whose judul ends in _3, the screen lists only that recording.
        Rekaman rekaman = Robolectric.buildActivity(Rekaman.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://audio.example/rekaman/?judul=Islam-Agama-Rahmat_3"))).setup().get();
        assertEquals("Islam Agama Rahmat", teks(daftar(rekaman, 1).getChildAt(0), R.id.judulRekaman));
    }
}
