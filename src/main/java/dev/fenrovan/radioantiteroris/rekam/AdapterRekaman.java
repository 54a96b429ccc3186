/*
 * Shows recordings in a RecyclerView and filters them by search text. ListFilter holds the full
 * list handed in by the caller. modelRekaman holds the list on screen and starts as that same
 * object. The Filter builds a new list of copies from ListFilter and publishes it into
 * modelRekaman, so binding, counting and getItemAtPosition all read the filtered view. An empty
 * search publishes ListFilter itself again.
 */
package dev.fenrovan.radioantiteroris.rekam;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;

import dev.fenrovan.radioantiteroris.R;
import dev.fenrovan.radioantiteroris.app.appKontrol;

import java.util.ArrayList;
import java.util.List;

public class AdapterRekaman extends RecyclerView.Adapter<AdapterRekaman.ViewHolder> implements Filterable {

    private int layout;
    private List<ModelRekaman> modelRekaman;
    /**
     * This is the caller's own list object, so rows the caller adds or clears later are what each
     * filter pass searches.
     */
    private List<ModelRekaman> ListFilter;
    private LayoutInflater inflater;
    private Activity activity;
    private ValueFilter valueFilter;
    ImageLoader imageLoader = appKontrol.getInstance().getImageLoader();

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView judul_rek, pembicara, durasi, ukuran, jenis_bitrate;

        public ViewHolder(View v) {
            super(v);
            judul_rek = v.findViewById(R.id.judulRekaman);
            pembicara = v.findViewById(R.id.pembicara);
            durasi = v.findViewById(R.id.durasi);
            ukuran = v.findViewById(R.id.ukuran);
        }
    }

    public AdapterRekaman(List<ModelRekaman> modelRekaman, Activity activity) {
        this.layout = layout;
        this.activity = activity;
        this.modelRekaman = modelRekaman;
        this.ListFilter = modelRekaman;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public AdapterRekaman.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_dl, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdapterRekaman.ViewHolder holder, int position) {

        // Reads the displayed list, which after a search is the filtered copy, not the caller's
        // list.
        ModelRekaman mr = modelRekaman.get(position);
        holder.judul_rek.setText(mr.getJudul_rek());
        holder.pembicara.setText("al-Ustadz " + mr.getRek_ust() + " hafizhahullaah");
        holder.durasi.setText(mr.getDurasi());
        // The size gets a unit appended, e.g. "12.5" becomes "12.5 MB".
        holder.ukuran.setText(mr.getUkuran() + " MB");
    }

    @Override
    public int getItemCount() {
        return modelRekaman.size();
    }
    /**
     * RecyclerView positions index the displayed list, so callers must use this, not their own
     * list, while a search is active.
     */
    public ModelRekaman getItemAtPosition(int position) {
        return modelRekaman.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same Filter instance.
        if (valueFilter == null) {

            valueFilter = new ValueFilter();
        }

        return valueFilter;
    }

    interface UpdateData {
        void onItemClick(int viewID);
    }

    private class ValueFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The match is a case-insensitive substring test on title or speaker: "abu" becomes
            // "ABU" and matches a title containing "Abu". Null or empty text takes the else branch
            // and returns the full list.
            if (constraint != null && constraint.length() > 0) {
                List<ModelRekaman> filterList = new ArrayList<ModelRekaman>();
                for (int i = 0; i < ListFilter.size(); i++) {
                    if ((ListFilter.get(i).getJudul_rek().toUpperCase())
                            .contains(constraint.toString().toUpperCase()) ||
                            (ListFilter.get(i).getRek_ust().toUpperCase())
                                    .contains(constraint.toString().toUpperCase())) {

                        // Each match is copied field by field into a new object, so the filtered
                        // list shares no entries with ListFilter.
                        ModelRekaman mr = new ModelRekaman();
                        mr.setDurasi(ListFilter.get(i).getDurasi());
                        mr.setJudul_rek(ListFilter.get(i).getJudul_rek());
                        mr.setNamafile(ListFilter.get(i).getNamafile());
                        mr.setRek_ust(ListFilter.get(i).getRek_ust());
                        mr.setUkuran(ListFilter.get(i).getUkuran());
                        mr.setUrl_rek(ListFilter.get(i).getUrl_rek());
                        mr.setIdfile(ListFilter.get(i).getIdfile());
                        filterList.add(mr);
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                results.count = ListFilter.size();
                results.values = ListFilter;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Swaps the displayed list and redraws every row. ListFilter stays as it was for the
            // next pass.
            modelRekaman = (List<ModelRekaman>) results.values;
            notifyDataSetChanged();
        }

    }

}
