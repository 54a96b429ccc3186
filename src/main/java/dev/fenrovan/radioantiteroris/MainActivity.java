/*
 * The main screen of a radio streaming app. On start it fetches the current broadcast from a list
 * endpoint, shows its title, speaker and listener count, and saves the stream URL and metadata in
 * the "simpan data" preferences. The play button hands that URL to ManajerRadio, and playback
 * state comes back as String events over EventBus, which switch the indicator views and the play
 * icon. Saving a recording runs cekFileServer, then cekLokal, then a confirm dialog, then donglot;
 * the found recording passes between these steps through the "simpan data rekaman" preferences
 * rather than as arguments, so each step reads what the one before it wrote. A one-time tutorial
 * is shown until its flag is stored.
 */
package dev.fenrovan.radioantiteroris;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.wang.avi.AVLoadingIndicatorView;

import dev.fenrovan.radioantiteroris.app.appKontrol;
import dev.fenrovan.radioantiteroris.artikel.Artikel;
import dev.fenrovan.radioantiteroris.infoApp.InfoApp;
import dev.fenrovan.radioantiteroris.rekam.Rekaman;
import dev.fenrovan.radioantiteroris.service.servexo;
import dev.fenrovan.radioantiteroris.util.ManajerRadio;
import dev.fenrovan.radioantiteroris.util.PBStatus;
import dev.fenrovan.radioantiteroris.util.fungsiUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";

    /**
     * fetching appends "?x=" and a string resource value to this endpoint; the response is a JSON
     * array of broadcast objects.
     */
    private static final String urlnya = "https://antiterorisme.radioislam.or.id/radio/list.php";
    /**
     * Prefix for recording downloads: cekFileServer builds each URL as baseRek + "audio/" + the
     * encoded file name.
     */
    private static final String baseRek = "https://antiterorisme.radioislam.or.id/rekaman/";

    /**
     * SIMPAN and SIMPANREK name private preference files: the current broadcast (rurl, rjudul,
     * rust) and the last recording found (the sh…Rek keys). SIMPANTUT is instead a boolean key in
     * the default preferences.
     */
    private static final String SIMPAN = "simpan data";
    private static final String SIMPANREK = "simpan data rekaman";
    private static final String SIMPANTUT = "simpan tutorial";

    /**
     * These fields are assigned directly by MainActivity_ViewBinding during ButterKnife.bind in
     * init, so they must stay non-private and are null until init has run.
     */
    @BindView(R.id.pbutton)
    ImageButton btPlay;
    @BindView(R.id.gnyala)
    AVLoadingIndicatorView indinyala;
    @BindView(R.id.gmati)
    ImageView indimati;
    @BindView(R.id.refresh)
    ImageButton segar;
    @BindView(R.id.donglot)
    ImageButton donlot;
    @BindView(R.id.share)
    ImageButton bagi;
    @BindView(R.id.unduh)
    ImageButton simpan;
    @BindView(R.id.channel)
    Button channel;
    @BindView(R.id.infoApp)
    Button infoApp;
    @BindView(R.id.artikel)
    Button artikel;

    private Animation blink;
    /**
     * Holds this activity, so the anonymous Volley callbacks and onEvent can resolve colours with
     * ContextCompat.getColor.
     */
    private Context context;
    ManajerRadio manajerRadio; //Manajer Radio yang mengatur tentang streaming

    /**
     * All three progress dialogs are non-cancelable, so the user cannot close them; each one
     * disappears only through its matching hide helper.
     */
    private ProgressDialog dialok, dcekServer, dcekLokal;
    private TextView tjudul, tust, tpend;

    private SharedPreferences spf, spfRek;
    /**
     * surl is set only by a fetching response whose element is not "kosong", and onClicked ignores
     * taps while it is empty. sjudul and sust keep the last title and speaker shown.
     */
    private String surl, sjudul, sust, spend;

    //deklarasi rekaman
    private File lokal;

    /**
     * Collects the ID that DownloadManager.enqueue returns for each download donglot starts.
     */
    private final List<Long> reffList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // All setup runs in init, after the layout is inflated, because binding and findViewById
        // need the views to exist.
        init();
    }

    private void init() {
        context = this; //digunakan untuk mengambil resource color
        // Binding must come first: getViews, fetching and setListeners all use the bound buttons
        // or the text views.
        ButterKnife.bind(this);
        manajerRadio = ManajerRadio.with(this);

        // getViews has to run before fetching, because fetching calls dialokShow straight away on
        // the dialok that getViews creates.
        getViews();
        fetching();

        // Tampilkan tutorial (hanya satu kali tampil)
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SIMPANTUT, false)) {
            // The flag is written only when the sequence finishes. If it is cancelled the flag
            // stays false, and the tutorial shows again the next time init runs.
            showTut();
        }

        setListeners();

    }

    /**
     * Highlights the download-list, share, save and refresh buttons one after another, with
     * transparent targets so each button stays visible under the dim overlay.
     */
    private void showTut() {
        new TapTargetSequence(this)
                .targets(
                        TapTarget.forView(findViewById(R.id.donglot),
                                "Download Rekaman",
                                "Simpan data rekaman dari list file yang ada di server")
                                .dimColor(android.R.color.holo_blue_dark)
                                .transparentTarget(true),
                        TapTarget.forView(findViewById(R.id.share),
                                "Bagikan Aplikasi",
                                "Bagikan aplikasi ke saudara")
                                .dimColor(android.R.color.holo_blue_dark)
                                .transparentTarget(true),
                        TapTarget.forView(findViewById(R.id.unduh),
                                "Simpan Rekaman",
                                "Download file rekaman yang sedang disiarkan saat ini")
                                .dimColor(android.R.color.holo_blue_dark)
                                .transparentTarget(true),
                        TapTarget.forView(findViewById(R.id.refresh),
                                "Refresh Radio",
                                "Menyegarkan info siaran radio saat ini")
                                .dimColor(android.R.color.holo_blue_dark)
                                .transparentTarget(true)
                )
                .listener(new TapTargetSequence.Listener() {
                    // This listener will tell us when interesting(tm) events happen in regards
                    // to the sequence
                    @Override
                    public void onSequenceFinish() {
                        // Writes to the default preferences, the same store init reads SIMPANTUT
                        // from, so the tutorial is skipped on later launches.
                        SharedPreferences sharedPref = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = sharedPref.edit();
                        editor.putBoolean(SIMPANTUT, true);
                        editor.apply();
                    }

                    @Override
                    public void onSequenceStep(TapTarget lastTarget, boolean targetClicked) {
                    }

                    @Override
                    public void onSequenceCanceled(TapTarget lastTarget) {
                    }
                })
                .start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Status events from the playback service reach onEvent only between onStart and onStop. A
        // change that happens while the screen is hidden shows up only when the next event
        // arrives.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void getViews() {
        // These three text views are looked up by hand instead of being bound, and must be set
        // before any fetching callback writes to them.
        tjudul = findViewById(R.id.jdlKajian);
        tust = findViewById(R.id.ustKajian);
        tpend = findViewById(R.id.pendengar);

        dialok = new ProgressDialog(this);
        dialok.setMessage("tunggu sebentar..");
        dialok.setCancelable(false);

        dcekServer = new ProgressDialog(this);
        dcekServer.setMessage("Cek file di server..");
        dcekServer.setCancelable(false);

        dcekLokal = new ProgressDialog(this);
        dcekLokal.setMessage("Cek file di perangkat..");
        dcekLokal.setCancelable(false);

        // This animation is started on indimati for every non-playing status in onEvent, and
        // cleared on PLAYING.
        blink = AnimationUtils.loadAnimation(this, R.anim.bling);
    }

    private void fetching() {
        // dialokShow checks isShowing, so tapping refresh while a request is pending does not show
        // the dialog twice.
        dialokShow();

        // instanciate
        JsonArrayRequest jsArRequest = new JsonArrayRequest(Request.Method.GET, urlnya + "?x=" + (getString(R.string.nganu)), null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(TAG, response.toString());
                        // The dialog is hidden before parsing starts, so it goes away even when
                        // the response fails to parse.
                        dialokHide();

                        try {
                            // Only the text is cleared here, not the colour. After an earlier
                            // indigakkonek the views stay red until an element that is not
                            // "kosong" sets them back to white.
                            tjudul.setText("");
                            tust.setText("");
                            tpend.setText("");

                            // Each element overwrites the same three views and the saved prefs, so
                            // the last non-"kosong" element wins. With an empty array the loop
                            // never runs and the views stay blank.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // An offline ("kosong") element changes only the views. surl and
                                // the saved preferences keep their earlier values, so a stream URL
                                // fetched before can still be played.
                                if (jsonObject.getString("status").equals("kosong")) {
                                    tjudul.setText(R.string.offline);
                                    tust.setText("-");
                                    tpend.setText("0");
                                } else {
                                    // getString throws JSONException when a key is missing. The
                                    // catch below then calls indigakkonek, which overwrites
                                    // whatever earlier elements had shown.
                                    sjudul = jsonObject.getString("judul");
                                    tjudul.setText(sjudul);
                                    tjudul.setTextColor(ContextCompat.getColor(context, R.color.putih));

                                    sust = jsonObject.getString("ust");
                                    tust.setText(sust);
                                    tust.setTextColor(ContextCompat.getColor(context, R.color.putih));

                                    tpend.setText(jsonObject.getString("pendengar"));
                                    tpend.setTextColor(ContextCompat.getColor(context, R.color.putih));

                                    surl = jsonObject.getString("url");
                                    // These saved values outlive the activity. bagi and
                                    // cekFileServer read rjudul from them, so a title saved on an
                                    // earlier run still lets share and save work when the current
                                    // fetch fails.
                                    spf = getSharedPreferences(SIMPAN, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = spf.edit();
                                    editor.putString("rurl", surl);
                                    editor.putString("rjudul", sjudul);
                                    editor.putString("rust", sust);
                                    Log.d("konek ke", surl + "");
                                    editor.apply();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Invalid JSON is shown to the user the same way as a network failure.
                            indigakkonek();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                Log.e(TAG, "Server Error: " + error.getMessage());
                dialokHide();
                // Network or HTTP errors, once the retry has also failed, end in the same red
                // connection-problem display.
                indigakkonek();
            }
        }
        );

        // Volley's defaults: 2500 ms timeout, 1 retry, backoff multiplier 1, so the retry also
        // waits 2500 ms; the error listener fires after about 5 s at worst.
        jsArRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        appKontrol.getInstance().addToRequestQueue(jsArRequest);
    }

    /**
     * Paints all three views red with the connection-problem strings and sets the listener count
     * to zero. surl and the saved preferences are left as they were.
     */
    private void indigakkonek() {
        tjudul.setText(R.string.maskonek1);
        tjudul.setTextColor(ContextCompat.getColor(context, R.color.merah));
        tust.setText(R.string.maskonek2);
        tust.setTextColor(ContextCompat.getColor(context, R.color.merah));
        tpend.setText("0");
        tpend.setTextColor(ContextCompat.getColor(context, R.color.merah));
    }

    private void setListeners() {
        segar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh just runs fetching again, with the same dialog and the same handling of
                // the response.
                fetching();
            }
        });

        bagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share reads the saved preferences instead of the views, so it shares the last
                // broadcast that was stored, even while the screen shows offline or an error.
                spf = getSharedPreferences(SIMPAN, Context.MODE_PRIVATE);
                String zjudul = spf.getString("rjudul", null);
                String zust = spf.getString("rust", null);
                // No live broadcast was ever saved, so there is nothing to share.
                if (zjudul == null) {
                    return;
                }
                Uri uri = Uri.parse("https://antiterorisme.radioislam.or.id/radio");

                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, "\uD83D\uDCE3 \uD83D\uDCE3\n" + "Yuk simak kajian:\n*"
                        + zjudul + "*\noleh \uD83D\uDCFB *" + zust + "*\n\nSilakan klik link berikut:\n" + uri);
                // createChooser wraps the send intent. If no activity can take it, the exception
                // is swallowed and the tap does nothing.
                try {
                    startActivity(Intent.createChooser(i, "Bagi kajian ke sahabat..."));
                } catch (ActivityNotFoundException ex) {
                }
            }
        });

        channel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fixed channel link with ACTION_VIEW, in whichever app handles that link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://telegram.me/radioantiterorisme"));
                startActivity(intent);
            }
        });

        simpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // The save button (id "unduh") starts the search for the current broadcast's
                    // recording, leading to cekLokal and donglot.
                    cekFileServer();
            }
        });

        infoApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, InfoApp.class));
            }
        });

        artikel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, Artikel.class));
            }
        });

        donlot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button id'd "donglot" only opens the Rekaman screen; the download itself is
                // started from the save button.
                startActivity(new Intent(MainActivity.this, Rekaman.class));
            }
        });

    }

    // Bagian Rekaman
    //Cek file di server berdasar input judul
    private void cekFileServer() {
        // Shows the server-check dialog, then looks up the recording that matches the last saved
        // broadcast title.
        dcsShow();
        spf = getSharedPreferences(SIMPAN, Context.MODE_PRIVATE);
        String gjudul = spf.getString("rjudul", null);

        // judul siaran belum pernah diterima dari server
        if (gjudul == null) {
            // The dialog has to be hidden before this early return, because it cannot be cancelled
            // by the user.
            dcsHide();
            Toast.makeText(getApplicationContext(), "Ada masalah koneksi ke server, coba lagi?",
                    Toast.LENGTH_LONG).show();
            return;
        }

        //menuju file .php pencarian ke database
        Uri buildUri = Uri.parse("https://antiterorisme.radioislam.or.id/rekaman/cariFile.php?").buildUpon()
                .appendQueryParameter("gjudul", gjudul.toLowerCase())
                .build();

        String urlString = buildUri.toString();
        Log.d(TAG, urlString);

        // instanciate
        JsonArrayRequest jsArRequest = new JsonArrayRequest(Request.Method.GET, urlString, null,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {

                        Log.d(TAG, response.toString());
                        // As in fetching, the dialog is dismissed before parsing, so a parse error
                        // cannot leave it on screen.
                        dcsHide();
                        try {
                            // As with fetching, several elements each overwrite the saved record
                            // and call cekLokal. An empty array means no file, as "tidak" does.
                            if (response.length() == 0) {
                                Toast.makeText(getApplicationContext(), "Maaf, file belum tersedia di server",
                                        Toast.LENGTH_LONG).show();
                            }
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject jsonObject = response.getJSONObject(i);

                                // A "tidak" element means the server has no file for this title.
                                if (jsonObject.getString("status").equals("tidak")) {
                                    Toast.makeText(getApplicationContext(), "Maaf, file belum tersedia di server",
                                            Toast.LENGTH_LONG).show();
                                } else {

                                    String shjudul = jsonObject.getString("judul");
                                    String shust = jsonObject.getString("pembicara");
                                    String shdurasi = jsonObject.getString("durasi");
                                    // The server's key really is "besar file", with a space.
                                    // dialokDL shows this value followed by " MB".
                                    String shukuran = jsonObject.getString("besar file");
                                    String shnama = jsonObject.getString("namafile");
                                    // namafile is percent-encoded as one path segment. Example:
                                    // "kajian 1.mp3" gives baseRek + "audio/kajian%201.mp3".
                                    String shurl = baseRek + "audio/" + Uri.encode(shnama);

                                    // The record is stored instead of passed on, because cekLokal,
                                    // both dialogs and donglot each read it back from SIMPANREK.
                                    // apply updates the in-memory values at once, so the cekLokal
                                    // call just below already sees them.
                                    spfRek = getSharedPreferences(SIMPANREK, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = spfRek.edit();
                                    editor.putString("shjudulRek", shjudul);
                                    editor.putString("shustRek", shust);
                                    editor.putString("shdurasiRek", shdurasi);
                                    editor.putString("shukuranRek", shukuran);
                                    editor.putString("shnamaRek", shnama);
                                    editor.putString("shurlRek", shurl);
                                    editor.apply();

                                    //cek lokal
                                    cekLokal();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Ada masalah koneksi ke server, coba lagi?",
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                Log.e(TAG, "Server Error: " + error.getMessage());
                dcsHide();
                Toast.makeText(getApplicationContext(), "Ada masalah koneksi ke server, coba lagi?",
                        Toast.LENGTH_LONG).show();
            }
        }
        );

        // Same retry policy as fetching: one retry at the default timeout.
        jsArRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Access the RequestQueue through your singleton class.
        appKontrol.getInstance().addToRequestQueue(jsArRequest);
    }

    /**
     * Checks whether the file already exists at the place donglot would save it.
     */
    private void cekLokal() {
        spfRek = getSharedPreferences(SIMPANREK, Context.MODE_PRIVATE);
        String shnama = spfRek.getString("shnamaRek", null);

        // Builds the same relative path that donglot passes to setDestinationInExternalPublicDir.
        // For example, "kajian 1.mp3" becomes Download/RadioAntiTerorisme/Audio/kajian 1.mp3.
        // lokal is kept in a field so the re-download button can delete it.
        lokal = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/RadioAntiTerorisme/Audio/" + shnama);

        // An existing file leads to the "download again" prompt; otherwise the normal download
        // confirmation is shown.
        if (lokal.exists()) {
            dialokCekLokal();
        } else {
            dialokDL();
        }
    }

    /**
     * Asks whether to replace a copy that is already on the device, naming it by the saved title.
     */
    private void dialokCekLokal() {
        spfRek = getSharedPreferences(SIMPANREK, Context.MODE_PRIVATE);
        String shjudul = spfRek.getString("shjudulRek", null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialogBuilder.setTitle("File Ditemukan")
                .setMessage("File '" + shjudul + "' sudah ada di perangkat Anda.\nApakah Anda ingin mengunduh ulang?");

        String positiveText = "Download Lagi";
        alertDialogBuilder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The existing copy is deleted before a new download is queued to the same
                        // path.
                        lokal.delete();
                        donglot();
                        dialog.cancel();
                    }
                });

        String negativeText = "Batal";
        alertDialogBuilder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds the confirmation text from the saved record: title, speaker, duration and size, with
     * " MB" appended to the size.
     */
    private void dialokDL() {
        spfRek = getSharedPreferences(SIMPANREK, Context.MODE_PRIVATE);
        String shjudul = spfRek.getString("shjudulRek", null);
        String shust = spfRek.getString("shustRek", null);
        String shdurasi = spfRek.getString("shdurasiRek", null);
        String shukuran = spfRek.getString("shukuranRek", null);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialogBuilder.setTitle("Unduh Rekaman")
                .setMessage("Anda akan mengunduh file rekaman :\n"
                        + shjudul
                        + "\npembicara : al-Ustadz "
                        + shust
                        + "\ndurasi : " + shdurasi
                        + "\nukuran : " + shukuran
                        + " MB\n\n"
                        + "File in syaa Allaah akan tersimpan di folder '/Download/RadioAntiTerorisme/Audio'");

        //Tombol Yes
        String positiveText = "Unduh";
        alertDialogBuilder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The download is queued only after the user confirms; "Batal" just closes
                        // the dialog.
                        donglot();
                        dialog.cancel();
                    }
                });

        String negativeText = "Batal";
        alertDialogBuilder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void donglot() {

        // Every value comes from SIMPANREK, so this always downloads the record saved most
        // recently by cekFileServer.
        spfRek = getSharedPreferences(SIMPANREK, Context.MODE_PRIVATE);
        String shjudul = spfRek.getString("shjudulRek", null);
        String shust = spfRek.getString("shustRek", null);
        String shnama = spfRek.getString("shnamaRek", null);
        String shurl = spfRek.getString("shurlRek", null);

        DownloadManager downloadmanager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(shurl);
        Log.d("urlnya", uri.toString());
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // Izinkan unduhan lewat wifi maupun data seluler
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);

        //set judul notifikasi
        request.setTitle(shjudul);

        //isi caption
        request.setDescription(shust);

        //set folder tujuan file
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                "/RadioAntiTerorisme/Audio/" + shnama);

        Toast.makeText(getApplicationContext(), "Mengunduh rekaman kajian " + shjudul,
                Toast.LENGTH_LONG).show();

        // enqueue returns at once with an ID while the system service does the transfer, so the
        // toast appears before any data arrives.
        reffList.add(downloadmanager.enqueue(request));

    }

    // Bagian Streaming
    @Override
    protected void onDestroy() {
        // The radio binding is released only when the activity is destroyed; onResume binds again
        // each time the screen comes back.
        manajerRadio.unbind();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        manajerRadio.bind();
    }

    @Override
    public void onBackPressed() {
        //THIS CODE WILL MINIMIZE YOUR APP WHEN THE SERVICE IS RUNNING BUT CLOSE WHEN THE SERVICE IS NOT
        if (fungsiUtil.isServiceRunning(servexo.class.getName(),
                getApplicationContext())) { //pastikan jika service running
            // While the playback service runs, the whole task moves to the background instead of
            // finishing, so streaming goes on.
            moveTaskToBack(true);
        } else {
            // Otherwise this activity and those below it in the task are finished, and the radio
            // binding and the EventBus subscription are released here.
            ActivityCompat.finishAffinity(this);
            //pastikan service tidak running sebelum bounded service unbounded
            manajerRadio.unbind();
            EventBus.getDefault().unregister(this);
        }
    }

    /* Receive Message From Service */
    @Subscribe
    public void onEvent(String status) {
        switch (status) {
            case PBStatus.IDLE:
                indimati.setVisibility(View.VISIBLE);
                indinyala.setVisibility(View.GONE);

                indimati.setColorFilter(ContextCompat.getColor(context, R.color.putih),
                        PorterDuff.Mode.MULTIPLY);
                indimati.startAnimation(blink);
                break;
            case PBStatus.STOPPED:
                indimati.setVisibility(View.VISIBLE);
                indinyala.setVisibility(View.GONE);

                indimati.setColorFilter(ContextCompat.getColor(context, R.color.putih),
                        PorterDuff.Mode.MULTIPLY);
                indimati.startAnimation(blink);
                break;
            case PBStatus.PAUSED:
                indimati.setVisibility(View.VISIBLE);
                indinyala.setVisibility(View.GONE);

                indimati.setColorFilter(ContextCompat.getColor(context, R.color.putih),
                        PorterDuff.Mode.MULTIPLY);
                indimati.startAnimation(blink);
                break;
            case PBStatus.PLAYING:
                indimati.setVisibility(View.GONE);
                indimati.clearAnimation();
                indinyala.setVisibility(View.VISIBLE);
                break;
        }

        // These lines run for every status, including strings no case matches. Anything but
        // PLAYING shows the play icon and the static indicator, and PLAYING shows the stop icon.
        btPlay.setImageResource(status.equals(PBStatus.PLAYING) ? R.drawable.stop : R.drawable.play);
        indimati.setVisibility(status.equals(PBStatus.PLAYING) ? View.GONE : View.VISIBLE);
        indinyala.setVisibility(status.equals(PBStatus.PLAYING) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.pbutton)
    public void onClicked() {
        // surl is never loaded from the saved preferences. After a restart, play does nothing
        // until fetching has returned a live broadcast.
        if (TextUtils.isEmpty(surl)) return;
        manajerRadio.playOrStop(surl);
    }

    //tampilkan dialok
    private void dialokShow() {
        // The isShowing checks make each show and hide helper do nothing when repeated, so
        // callbacks can call them without tracking the dialog's state.
        if (!dialok.isShowing()) {
            dialok.show();
        }
    }

    //hide dialok
    private void dialokHide() {
        if (dialok.isShowing()) {
            dialok.dismiss();
        }
    }

    //tampilkan dialok
    private void dcsShow() {
        // Same guard for the server-check dialog that cekFileServer uses.
        if (!dcekServer.isShowing()) {
            dcekServer.show();
        }
    }

    //hide dialok
    private void dcsHide() {
        if (dcekServer.isShowing()) {
            dcekServer.dismiss();
        }
    }

    //tampilkan dialok cek lokal
    private void dclShow() {
        // Same guard for the local-check dialog.
        if (!dcekLokal.isShowing()) {
            dcekLokal.show();
        }
    }

    //hide dialok cek lokal
    private void dclHide() {
        if (dcekLokal.isShowing()) {
            dcekLokal.dismiss();
        }
    }
}
