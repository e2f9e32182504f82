/*
 * Binds Cekharga entries into two-line system list rows and reports taps to a single listener by
 * adapter position. The list is held as given, so changes the caller makes show after a notify
 * call, and clearData also empties the caller's list. The listener gets -1 from clearData to mean
 * that no row is chosen.
 */
package com.nordetia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nordetia.model.Cekharga;

import java.util.ArrayList;

/** Rows over the very list it is given: the product, and its price below it. */
public class PulsaAdapter extends RecyclerView.Adapter<PulsaAdapter.ViewHolder> {

    public interface OnRecycleClickListener {
        void onRecycleClick(int position);
    }

    private final Context context;
    private final ArrayList<Cekharga> data;
    /**
     * Must be set before a row is tapped or clearData runs: both call it without a null check.
     */
    private OnRecycleClickListener listener;

    public PulsaAdapter(Context context, ArrayList<Cekharga> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnRecycleClickListener(OnRecycleClickListener listener) {
        this.listener = listener;
    }

    /** Empties the list and tells the listener that nothing is chosen. */
    public void clearData() {
        data.clear();
        notifyDataSetChanged();
        // Called after the notify, so the listener already sees an empty list.
        listener.onRecycleClick(-1);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // simple_list_item_2 supplies the text1 and text2 views that ViewHolder looks up.
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Cekharga item = data.get(position);
        // For example "S10 - Simpati 10rb", with the price text such as "Rp 10500" on the second
        // line.
        holder.produk.setText(item.getKode() + " - " + item.getNama());
        holder.harga.setText(item.getHarga());
        // The position is read at tap time, not at bind time, so a row that has moved since
        // binding reports where it is now; a row being removed gives RecyclerView.NO_POSITION,
        // which is -1.
        holder.itemView.setOnClickListener(v -> listener.onRecycleClick(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView produk;
        final TextView harga;

        ViewHolder(View itemView) {
            super(itemView);
            produk = itemView.findViewById(android.R.id.text1);
            harga = itemView.findViewById(android.R.id.text2);
        }
    }
}
