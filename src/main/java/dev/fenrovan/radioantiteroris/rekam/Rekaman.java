/*
 * Screen that lists recorded talks fetched as JSON from a server, lets the user search the list,
 * download an entry through the system DownloadManager, or share a link to it. On start it loads
 * the full list, or, when opened by an ACTION_VIEW link, only the entry whose id follows the
 * link's last underscore. Both fetches append into modelRekamen, the same list object the adapter
 * holds, then notify the adapter and stop the refresh spinner. A tap copies the row's url, title
 * and file name into fields that cekFileLokal, the two dialogs and donglot read later.
 */
package dev.fenrovan.radioantiteroris.rekam;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;

import dev.fenrovan.radioantiteroris.MainActivity;
import dev.fenrovan.radioantiteroris.R;
import dev.fenrovan.radioantiteroris.app.appKontrol;
import dev.fenrovan.radioantiteroris.util.ClickListener;
import dev.fenrovan.radioantiteroris.util.TouchList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rekaman extends AppCompatActivity implements  SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView listRekaman;
    private SwipeRefreshLayout swipe;
    private ProgressDialog dialok;
    private AdapterRekaman adapterRekaman;
    /**
     * Collects the id that DownloadManager.enqueue returns, one per started download.
     */
    private List<Long> reffList=new ArrayList();
    private String url_rek, jud_rekam, namafilenya;
    private File cek;
    private ImageButton kosongin, balik, cari;
    private EditText pencarian;

    private static final String TAG = "Rekaman";
    /**
     * Base for the list endpoint, the single-entry endpoint, each audio file's url and the share
     * link.
     */
    private static final String urlnya = "https://audio.example/rekaman/";

    private List<ModelRekaman> modelRekamen = new ArrayList<>();
    private RelativeLayout kotaknya;
    /**
     * Scratch values, overwritten for each parsed JSON entry.
     */
    private String urlSingle, namaFile;
    /**
     * Action and data string of the launch intent, and the id cut from that data.
     */
    private String datadipling, duid_rekaman, actdipling;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Must come before init, because getViews looks up views in this layout.
        setContentView(R.layout.page_dl);
        this.init();
    }

    private void init () {
        // Runs first because swipping and setListeners both use the views and adapter it assigns.
        getViews();
        swipping();
        setListeners();
    }

    private void getViews(){

        dialok = new ProgressDialog(Rekaman.this);
        dialok.setMessage("tunggu sebentar..");
        dialok.setCancelable(false);

        listRekaman = findViewById(R.id.listRekam);

        // The adapter is given this exact instance, so the later clear and add calls on
        // modelRekamen are what the adapter shows.
        modelRekamen= new ArrayList<>();
        adapterRekaman = new AdapterRekaman(modelRekamen,this);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL, false );

        listRekaman.setItemAnimator(new DefaultItemAnimator());
        listRekaman.setHasFixedSize(true);
        listRekaman.setLayoutManager(mLayoutManager);
        listRekaman.setAdapter(adapterRekaman);
        listRekaman.setNestedScrollingEnabled(false);
        balik = findViewById(R.id.pulang);

        swipe = findViewById(R.id.swipe);
        kosongin = findViewById(R.id.kosongin);
        pencarian = findViewById(R.id.pencarian);
        kotaknya = findViewById(R.id.kotakCari);
        cari = findViewById(R.id.cari);
        pencarian.addTextChangedListener(new TextWatcher(){ //listener EditText untuk mendeteksi setiap perubahan yang terjadi
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Each keystroke starts a filter pass. Text cleared to empty restores the full
                // list.
                adapterRekaman.getFilter().filter(arg0);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    private void swipping() {
        swipe.setOnRefreshListener(this);

        // Copied from the launch intent only to read its action and data.
        Intent intentny = new Intent(getIntent());
        actdipling = intentny.getAction();
        datadipling = intentny.getDataString();

        // Posting runs this after the current layout pass, once swipe is attached, so the spinner
        // set here is drawn.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
                // Example: data ending "?judul=Adab-Ilmu_42" gives duid_rekaman "42". With no
                // underscore, lastIndexOf returns -1 and substring(0) keeps the whole string.
                if (Intent.ACTION_VIEW.equals(actdipling) && datadipling != null) {
                    //id rekaman diambil dari bagian link setelah '_' terakhir
                    duid_rekaman = datadipling.substring(datadipling.lastIndexOf("_") + 1);
                    fetchDataDeep();
                } else refetch();
            }
        });
    }

    private void refetch(){
        // Clears in place so the adapter keeps the same list reference. fetching is asynchronous,
        // so the notify below shows an empty list at once and rows appear only when the response
        // arrives.
        if(modelRekamen!=null) this.modelRekamen.clear();
        fetching();
        adapterRekaman.notifyDataSetChanged(); //utk memberitahu adapter lsg menampilkan ke recView
    }


    //Method utk mgambil Data dari server ke Model. (Utk listFile)
    private void fetching() {
        // Also called from the swipe gesture, where the spinner may already be on.
        swipe.setRefreshing(true);
        JsonArrayRequest jsArrRequest = new JsonArrayRequest
                (Request.Method.GET, urlnya + "listfile.json", null, new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        // Each object needs the keys judul, pembicara, durasi, "besar file", id
                        // and namafile. getString throws on a missing key, which ends the loop;
                        // entries parsed before it stay in the list, and the error toast shows.
                        try {
                            // Parsing json array response
                            // loop through each json object
                            for (int i = 0; i < response.length(); i++) {

                                JSONObject jobj = response.getJSONObject(i);

                                ModelRekaman mr = new ModelRekaman();
                                mr.setJudul_rek(jobj.getString("judul"));
                                mr.setRek_ust(jobj.getString("pembicara"));
                                mr.setDurasi(jobj.getString("durasi"));
                                mr.setUkuran(jobj.getString("besar file"));
                                mr.setIdfile(jobj.getString("id"));
                                namaFile=jobj.getString("namafile");
                                mr.setNamafile(namaFile);
                                // Example: namafile "kajian01.mp3" gives urlnya +
                                // "audio/kajian01.mp3", the url donglot later downloads.
                                urlSingle = urlnya + "audio/" + namaFile;
                                mr.setUrl_rek(urlSingle);

                                modelRekamen.add(mr); //setelah diurai disimpan di model_Rekam
                            }

                            // Shown after any full parse, even of an empty array.
                            Toast.makeText(getApplicationContext(), "Klik untuk download, Klik panjang untuk berbagi", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Maaf, Server error...", Toast.LENGTH_LONG).show();
                        }
                        adapterRekaman.notifyDataSetChanged(); //utk memberitahu adapter lsg menampilkan ke recView
                        swipe.setRefreshing(false); //ubah menjadi false, stop loading
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),
                                "Server error", Toast.LENGTH_SHORT).show();
                        adapterRekaman.notifyDataSetChanged(); //tidak dapat datanya juga harus dinotif ke adapter
                        swipe.setRefreshing(false); //ubah menjadi false, stop loading
                    }
                });

        // Membuat request harus minta lewat addToRequestQueue
        jsArrRequest.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Nothing is sent until the request joins the app-wide queue from appKontrol. Volley
        // delivers both callbacks on the main thread, so they can touch the adapter and views
        // directly.
        appKontrol.getInstance().addToRequestQueue(jsArrRequest);
    }

    //methode untuk mengambil data dari server ke Model (untuk permalink)
    private void fetchDataDeep(){
        // Appends without clearing. It is only called from swipping at start, while modelRekamen
        // is still empty. Parsing matches fetching, but no hint toast is shown on success.
        swipe.setRefreshing(true);
        JsonArrayRequest permaSinggle = new JsonArrayRequest(Request.Method.GET,
                urlnya + "deep.php?id=" + duid_rekaman,
                null,
                response -> {
                    Log.d(TAG, response.toString());

                    try {
                        // Parsing json array response
                        // loop through each json object
                        for (int i = 0; i < response.length(); i++) {

                            JSONObject jobj = response.getJSONObject(i);

                            ModelRekaman mr = new ModelRekaman();
                            mr.setJudul_rek(jobj.getString("judul"));
                            mr.setRek_ust(jobj.getString("pembicara"));
                            mr.setDurasi(jobj.getString("durasi"));
                            mr.setUkuran(jobj.getString("besar file"));
                            mr.setIdfile(jobj.getString("id"));
                            namaFile=jobj.getString("namafile");
                            mr.setNamafile(namaFile);
                            urlSingle = urlnya + "audio/" + namaFile;
                            mr.setUrl_rek(urlSingle);

                            modelRekamen.add(mr); //setelah diurai disimpan di model_Rekam
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(),
                                "Maaf, Server error...", Toast.LENGTH_LONG).show();
                    }
                    adapterRekaman.notifyDataSetChanged(); //utk memberitahu adapter lsg menampilkan ke recView
                    swipe.setRefreshing(false); //ubah menjadi false, stop loading
                }, error -> {
            Toast.makeText(getApplicationContext(),
                    "Server error", Toast.LENGTH_SHORT).show();
            adapterRekaman.notifyDataSetChanged(); //tidak dapat datanya juga harus dinotif ke adapter
            swipe.setRefreshing(false); //ubah menjadi false, stop loading
        });
        // Membuat request harus minta lewat addToRequestQueue
        permaSinggle.setRetryPolicy(new DefaultRetryPolicy(
                DefaultRetryPolicy.DEFAULT_TIMEOUT_MS,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        appKontrol.getInstance().addToRequestQueue(permaSinggle);
    }

    /**
     * A pull to refresh always reloads the full list through refetch, even on a screen opened by a
     * link.
     */
    public void onRefresh() {
        refetch();
    }

    private void setListeners() {
        // TouchList turns touches on the list into onClick and onLongClick calls with the row's
        // position.
        listRekaman.addOnItemTouchListener(new TouchList(getApplicationContext(),
                listRekaman, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the adapter's displayed, possibly filtered, list, so the
                // row is read from the adapter, not from modelRekaman.
                ModelRekaman mr = adapterRekaman.getItemAtPosition(position);
                url_rek = mr.getUrl_rek();
                jud_rekam = mr.getJudul_rek();
                namafilenya = mr.getNamafile();
Log.d("urlnya",namafilenya);
                // The three fields set above are what cekFileLokal, the dialogs and donglot read,
                // so they must be set before this call.
                cekFileLokal();
            }

            @Override
            public void onLongClick(View view, int position) {
                ModelRekaman mr = adapterRekaman.getItemAtPosition(position);
                String judul_share = mr.getJudul_rek();
                String ustadz_share = mr.getRek_ust();
                String idnya = mr.getIdfile();
                // Example: title "Adab Menuntut Ilmu" with id "42" gives "Adab-Menuntut-Ilmu_42".
                // Only spaces are replaced. Because the id comes last, an underscore inside the
                // title does not change the part after the last underscore, as long as the id has
                // none.
                String judul_share_mod = judul_share.replace(" ","-");
                String judul_id = judul_share_mod + "_" + idnya; //nama judul yang akan ditampikan di url

                Uri uri = Uri.parse(urlnya).buildUpon()
                        .appendQueryParameter("judul",judul_id).build(); //bikin parameter di url untuk judul kajian
                Intent sendPatkajian = new Intent(Intent.ACTION_SEND);
                sendPatkajian.setType("text/plain");
                String isitxtnya = "Yuk simak rekaman kajian:\n*" + judul_share + "*\n\nBersama _al-Ustadz_ *"+
                        ustadz_share + "* _hafizhahullaah_\n\nKlik link berikut ini untuk mengunduh\n" + uri;
                sendPatkajian.putExtra(Intent.EXTRA_TEXT,isitxtnya);
                // The text goes to whichever app the user picks. If no activity can take it, the
                // exception is swallowed and nothing is shown.
                try {
                    startActivity(Intent.createChooser(sendPatkajian,"Bagi Rekaman Kajian ke Sahabat..."));
                } catch (ActivityNotFoundException t){
                    //empty handler
                }
            }
        }));
        balik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // CLEAR_TOP brings an existing main screen back, closing screens above it. finish
                // then closes this one.
                startActivity(new Intent(Rekaman.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        cari.setOnClickListener(new View.OnClickListener() {
            // Toggle state kept per listener: the first tap shows the search box, the next one
            // clears and hides it.
            boolean klik = false;
            @Override
            public void onClick(View view) {
                if(!klik){
                    kotaknya.setVisibility(View.VISIBLE);
                    klik = true;
                } else {
                // Clearing the text fires the TextWatcher with empty text, so the list returns to
                // full before the box is hidden.
                pencarian.getText().clear();
                kotaknya.setVisibility(View.GONE);
                klik=false;
                }
            }
        });
        kosongin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same effect as the second cari tap: the list returns to full and the box hides.
                pencarian.getText().clear();
                kotaknya.setVisibility(View.GONE);
            }
        });
    }

    private void cekFileLokal () {
        // Same relative path that donglot passes to DownloadManager, so this finds a copy from an
        // earlier download under the same file name.
        cek = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                "/RadioAntiTerorisme/Audio/" + namafilenya); //(path) namafile yang akan dicek
        Log.d("nganu",cek.toString());
        // An existing file leads to the re-download prompt; otherwise the first-download
        // confirmation shows.
        if (cek.exists()) {
            dialokDL1();
            Log.d("cek", "ada");
        }
        else {
            dialokDL2();
            Log.d("cek", "nggak ada");
        }
    }

    private void dialokDL1 () { //method untuk menampilkan Dialog/popup jika file sudah diDL
        AlertDialog.Builder dialokCek = new AlertDialog.Builder(Rekaman.this);

        dialokCek.setTitle("File Ditemukan")
                .setMessage("File '" + jud_rekam + "' sudah ada di perangkat Anda.\nApakah Anda ingin mengunduh ulang?");

        dialokCek.setPositiveButton("Download Lagi", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Removes the old copy first so the new download can take the same path
                // cekFileLokal checks. The result of delete is not checked.
                cek.delete();
                donglot();
                // Closes the prompt after the download is queued.
                dialogInterface.cancel();
            }
        });

        dialokCek.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog dialog = dialokCek.create();
        dialog.show();
    }

    private void dialokDL2 () {
        AlertDialog.Builder dialokDownDia = new AlertDialog.Builder(Rekaman.this);
        dialokDownDia.setTitle("Unduh Rekaman")
                .setMessage("Anda akan mengunduh file rekaman :\n"+jud_rekam+
                        "\n\nFile in syaa Allaah akan tersimpan di folder 'Download/RadioAntiTerorisme/Audio'");

        dialokDownDia.setPositiveButton("Unduh", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Queues the download, then closes the confirmation.
                donglot();
                dialogInterface.cancel();
            }
        });

        dialokDownDia.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
            }
        });
        AlertDialog konfirmasi = dialokDownDia.create();
        konfirmasi.show();
    }

    private void donglot(){
        // Builds the request from the fields set by the last tap: url_rek is the source, jud_rekam
        // and namafilenya label the system notification.
        DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(url_rek);
        Log.d("urlnya",Download_Uri.toString());
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        // Either Wi-Fi or mobile data may carry the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setTitle(jud_rekam);
        request.setDescription(namafilenya);
        // Saved under the public Downloads folder as RadioAntiTerorisme/Audio/<namafilenya>,
        // matching the path in cekFileLokal and in the confirmation message.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/RadioAntiTerorisme/Audio/"+namafilenya);

        Toast.makeText(getApplicationContext(),"Mengunduh rekaman kajian "+jud_rekam,Toast.LENGTH_LONG).show();

        // enqueue returns at once with the download's id. The transfer itself runs in the system
        // service, outside this screen's lifetime.
        reffList.add(downloadManager.enqueue(request));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // super finishes this screen, then the main screen is started again, replacing the one
        // below.
        startActivity(new Intent(Rekaman.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

}
