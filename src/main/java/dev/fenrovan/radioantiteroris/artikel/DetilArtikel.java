/*
 * Shows one article's title, picture and HTML body, filled from one of two sources. When it is
 * opened by a VIEW intent with data, it takes the article id from the link, fetches that article
 * with Volley and fills the views from the response. Otherwise it reads the four extras that
 * Artikel puts on its intent and fills the views at once. The share button builds a link from the
 * current title and id, so it depends on one of these two paths having set judulnya.
 */
package dev.fenrovan.radioantiteroris.artikel;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.NetworkImageView;

import dev.fenrovan.radioantiteroris.R;
import dev.fenrovan.radioantiteroris.app.appKontrol;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetilArtikel extends AppCompatActivity {

    private NetworkImageView ilustrasi;
    /**
     * Title, picture URL, body and id of the article shown. judulnya and idnya feed the share
     * link, and in the deep-link path they stay null until the fetch succeeds.
     */
    private String judulnya,gambarnya,teksnya,idnya;
    private TextView tjudul;
    private TextView tteks;
    private ImageButton balik;
    private ImageButton sharing;
    private ImageLoader loader = appKontrol.getInstance().getImageLoader();
    private String duid_artikel;
    private String urldeep = "https://portal.example/radio/artikel.php?crut=liyatById&id=";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detil_artikel);
        init();

    }

    private void init() {
        getViews();
        getData();
        setListeners();

    }

    @SuppressLint("NewApi")
    private void getData() {
        // Works on a copy of the launching intent; only its action and data are read from it.
        Intent shownews = new Intent(getIntent());
        String action = shownews.getAction();
        String datastring = shownews.getDataString();
        // lastIndexOf keeps underscores inside the title harmless: data ending in Hari-Baru_Pagi_7
        // yields id 7. With no underscore at all, -1 + 1 gives 0, so the whole string is used as
        // the id.
        if (Intent.ACTION_VIEW.equals(action) && datastring != null) {
            // the article id follows the last underscore of the deep link
            duid_artikel = datastring.substring(datastring.lastIndexOf("_") + 1);
            fetchData();
        } else {

            Intent intent = getIntent();
            // Each extra is null if the caller left it out; Artikel sets all four under these
            // keys.
            judulnya = intent.getStringExtra("judul_art");
            gambarnya = intent.getStringExtra("gambar_art");
            teksnya = intent.getStringExtra("isi_art");
            idnya = intent.getStringExtra("id_art");

            setData();
        }
    }

    private void getViews() {
        balik = findViewById(R.id.pulang);
        ilustrasi = findViewById(R.id.det_gambarnya);
        tjudul = findViewById(R.id.det_judul);
        tteks = findViewById(R.id.isinya);
        sharing = findViewById(R.id.sharing);

    }

    private void setData() {



        ilustrasi.setImageUrl(gambarnya, loader);
        // The overload of Html.fromHtml that takes flags exists only from API 24 (N), so older
        // devices use the one-argument form; legacy mode renders the same way as that form.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The title is wrapped in h1 so it renders as a heading, and any markup inside the
            // title is rendered as well.
            tjudul.setText(Html.fromHtml("<h1>"+judulnya+"</h1>"));
            tteks.setText(Html.fromHtml(teksnya));
            tteks.setClickable(true);
            tteks.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            tjudul.setText(Html.fromHtml("<h1>"+judulnya+"</h1>",Html.FROM_HTML_MODE_LEGACY));
            tteks.setText(Html.fromHtml(teksnya,Html.FROM_HTML_MODE_LEGACY));
            tteks.setClickable(true);
            tteks.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    private void fetchData(){
        JsonArrayRequest artikelReq = new JsonArrayRequest(Request.Method.GET, urldeep + duid_artikel, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {

                try {

                    // Every element overwrites the views and judulnya, so with several results the
                    // last one is shown. With an empty array nothing changes and the share button
                    // does nothing.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject artObject = response.getJSONObject(i);

                        String judul = artObject.getString("jdl_art");
                        String gmbr = artObject.getString("img_art");
                        String isinya = artObject.getString("isi_art");

                        judulnya = judul;
                        // Set from the link rather than the response, so a shared link carries the
                        // same id that was opened.
                        idnya = duid_artikel;

                         ilustrasi.setImageUrl(gmbr, loader);
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            tjudul.setText(Html.fromHtml("<h1>"+judul+"</h1>"));
                            tteks.setText(Html.fromHtml(isinya));
                            tteks.setClickable(true);
                            tteks.setMovementMethod(LinkMovementMethod.getInstance());
                        }else{
                            tjudul.setText(Html.fromHtml("<h1>"+judul+"</h1>",Html.FROM_HTML_MODE_LEGACY));
                            tteks.setText(Html.fromHtml(isinya,Html.FROM_HTML_MODE_LEGACY));
                            tteks.setClickable(true);
                            tteks.setMovementMethod(LinkMovementMethod.getInstance());
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Maaf, Server error...", Toast.LENGTH_LONG).show();

                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_SHORT).show();

            }
        });
        artikelReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        appKontrol.getInstance().addToRequestQueue(artikelReq);
    }

    private void setListeners() {
        balik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts Artikel again, which reloads the list; CLEAR_TOP replaces the one below
                // instead of stacking another.
                startActivity(new Intent(DetilArtikel.this, Artikel.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
finish();
            }
        });
        sharing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null until an article is loaded, for example while the deep-link fetch is
                // pending or after it failed; without this check the replace below would throw.
                if (judulnya == null) {
                    return;
                }
                // Builds the token that getData parses: title Hari Baru with id 7 gives
                // Hari-Baru_7, which the Uri builder percent-encodes as the judul query value.
                String judulceker = judulnya.replace(" ","-");
                String buatdeep = judulceker + "_" + idnya;
                final String domainApp = "https://portal.example/artikel/";
                Uri.Builder builder = Uri.parse(domainApp).buildUpon();
                builder.appendQueryParameter("judul", buatdeep);
                Uri deep = builder.build();
                Intent bagikan = new Intent(Intent.ACTION_SEND);
                bagikan.setType("text/plain");
                bagikan.putExtra(Intent.EXTRA_TEXT, "Silakan baca artikel:\n*"+judulnya+"*\n\nKlik link berikut ini untuk membaca\n"+deep);
                // If no app can take ACTION_SEND, the exception is ignored and nothing happens.
                try {
                    startActivity(Intent.createChooser(bagikan,"Bagi Artikel ke Sahabat..."));
                }catch (ActivityNotFoundException ignored){

                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBackPressed(){
        // Default handling finishes this screen, then Artikel is started again and refetches its
        // list; CLEAR_TOP replaces the one below instead of stacking another.
        super.onBackPressed();
        startActivity(new Intent(DetilArtikel.this,Artikel.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));


    }

}
