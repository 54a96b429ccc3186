/*
 * Shows the article list. On start it requests a JSON array from the server with Volley, turns
 * each element into a ModelArtikel and appends it to the list that AdapterArtikel also holds. The
 * first load and pull-to-refresh both go through refetch, which empties that shared list and
 * queues the request; the response listener then refills the list and stops the spinner. Tapping a
 * row passes that article's four fields as extras to DetilArtikel, and the back button or Back
 * returns to MainActivity.
 */
package dev.fenrovan.radioantiteroris.artikel;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Artikel extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String url_art = "https://portal.example/radio/artikel.php?crut=liyat";
    private static final String TAG = "Artikel";
    private RecyclerView listArtikel;
    private AdapterArtikel adapterArtikel;
    /**
     * Shared by reference with the adapter and the tap handler, so once the adapter exists it is
     * cleared and refilled in place rather than replaced.
     */
    private List<ModelArtikel> modelArtikelList = new ArrayList<>();
    private String art_judul,art_gbr,art_isi;
    private SwipeRefreshLayout swipe;
    private ImageButton balik;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.list_artikel);
        init();
    }


    private void init() {
        // Order matters: getData uses swipe, and setListeners uses listArtikel and balik, and
        // getView assigns all three.
        getView();
        getData();
        setListeners();
    }

    private void getView(){
        listArtikel = findViewById(R.id.listArtikel);
        balik = findViewById(R.id.pulang);
        // Replaced before the adapter is built, so this new list is the one the adapter and the
        // rest of the class share.
        modelArtikelList = new ArrayList<>();
        adapterArtikel = new AdapterArtikel(modelArtikelList,this);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.VERTICAL,false);
        listArtikel.setItemAnimator(new DefaultItemAnimator());
        listArtikel.setHasFixedSize(true);
        listArtikel.setLayoutManager(llm);
        listArtikel.setAdapter(adapterArtikel);
        listArtikel.setNestedScrollingEnabled(false);

         swipe = findViewById(R.id.swipe);

    }

    private void getData(){
        swipe.setOnRefreshListener(this);
        // Posting runs the first load on the UI thread after the view is attached, where turning
        // the spinner on takes effect.
        swipe.post(new Runnable() {
            @Override
            public void run() {
                swipe.setRefreshing(true);
                refetch();
            }
        });
    }

    @Override
    public void onRefresh(){
        refetch();
    }

    private void refetch(){
        // Clearing empties the rows at once. The notify below runs before the asynchronous
        // response arrives, so the list shows empty until onResponse appends the new rows and
        // notifies again.
        if(modelArtikelList != null){
            modelArtikelList.clear();
        }
        fetching();
        adapterArtikel.notifyDataSetChanged();
    }

    private void  fetching(){
        swipe.setRefreshing(true);
        // The request runs off the main thread. Volley calls both listeners back on the main
        // thread, where touching the list and the views is allowed.
        JsonArrayRequest artikelReq = new JsonArrayRequest(Request.Method.GET, url_art, null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());

                try {

                    // Each element must carry the keys id_art, jdl_art, isi_art and img_art. A
                    // missing key throws and stops the loop, and the articles parsed before it
                    // stay in the list.
                    for (int i = 0; i < response.length(); i++) {

                        JSONObject artObject = response.getJSONObject(i);

                        ModelArtikel art = new ModelArtikel();
                        art.setId_art(artObject.getString("id_art"));
                        art.setJudul_art(artObject.getString("jdl_art"));
                        art.setTeks_art(artObject.getString("isi_art"));
                        art.setUrl_gbr(artObject.getString("img_art"));


                        modelArtikelList.add(art);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Maaf, Server error...", Toast.LENGTH_LONG).show();

                }

                // Runs whether or not parsing failed, so the rows added so far are shown and the
                // spinner stops.
                adapterArtikel.notifyDataSetChanged();
                swipe.setRefreshing(false);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "Server error", Toast.LENGTH_SHORT).show();
                // On a network or HTTP error nothing is added, so after the earlier clear the list
                // stays empty.
                adapterArtikel.notifyDataSetChanged();
                swipe.setRefreshing(false);
            }
        });
        // Volley's default timeout (2500 ms), retry count and backoff multiplier.
        artikelReq.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        appKontrol.getInstance().addToRequestQueue(artikelReq);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    private void setListeners(){

        balik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity again; CLEAR_TOP replaces the one below instead of stacking
                // another.
                startActivity(new Intent(Artikel.this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
            }
        });
        listArtikel.addOnItemTouchListener(new TouchList(getApplicationContext(), listArtikel,new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // The tap position indexes the same list the adapter draws, so it names the
                // article shown in that row.
                ModelArtikel modelArtikel = modelArtikelList.get(position);
                String judul = modelArtikel.getJudul_art();
                String gmbr = modelArtikel.getUrl_gbr();
                String isi = modelArtikel.getTeks_art();
                String idnya = modelArtikel.getId_art();
                Intent showDetil = new Intent(Artikel.this,DetilArtikel.class);
                // These extra keys are the ones DetilArtikel reads back in getData.
                showDetil.putExtra("judul_art",judul);
                showDetil.putExtra("gambar_art",gmbr);
                showDetil.putExtra("isi_art",isi);
                showDetil.putExtra("id_art",idnya);
                startActivity(showDetil);
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
    }

    @Override
    public void onBackPressed(){
        // Default handling finishes this screen, then MainActivity is started again, replacing
        // the one below.
        super.onBackPressed();
        startActivity(new Intent(Artikel.this,MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));


    }
}
