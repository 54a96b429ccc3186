/*
 * Binds each ModelArtikel in the list it is given to one single_artikel row, showing the title in
 * a TextView and loading the picture from its URL through the shared Volley ImageLoader. The
 * adapter keeps the caller's list, not a copy, so the owning screen changes the rows by mutating
 * that list and then calling notifyDataSetChanged.
 */
package dev.fenrovan.radioantiteroris.artikel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import dev.fenrovan.radioantiteroris.R;
import dev.fenrovan.radioantiteroris.app.appKontrol;

import java.util.List;

public class AdapterArtikel extends RecyclerView.Adapter<AdapterArtikel.ViewHolder> {

    /**
     * Taken from the app-wide appKontrol singleton so every row shares one image loader and
     * request queue.
     */
    ImageLoader imageLoader = appKontrol.getInstance().getImageLoader();
    private int layout;
    private Activity activity;
    private LayoutInflater inflater;
    private List<ModelArtikel> modelArtikelList;

    public AdapterArtikel(List<ModelArtikel> modelArtikelList, Activity activity) {
        this.layout = layout;
        this.activity = activity;
        this.modelArtikelList = modelArtikelList;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_artikel,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // Repeats the lookup when the field is still null, before the first image is set.
        if (imageLoader == null) {
            imageLoader = appKontrol.getInstance().getImageLoader();
        }
        // The position indexes straight into the shared list, so the list must still match
        // getItemCount; a list changed without notifying the adapter can throw here.
        ModelArtikel item = modelArtikelList.get(position);
        holder.judul_art.setText(item.getJudul_art());
        holder.gbr_artikel.setImageUrl(item.getUrl_gbr(),imageLoader);


    }

    public ModelArtikel getItemAtPosition(int position) {
        return modelArtikelList.get(position);
    }

    @Override
    public int getItemCount() {
        return modelArtikelList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView judul_art;
        public NetworkImageView gbr_artikel;

        public ViewHolder(View itemView) {
            super(itemView);
            judul_art = itemView.findViewById(R.id.judul);
            gbr_artikel = itemView.findViewById(R.id.gambar);
        }
    }
}
