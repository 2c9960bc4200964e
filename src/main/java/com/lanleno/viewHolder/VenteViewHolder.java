/*
 * Caches the sale row's three text views, tv_text1 to tv_text3, at construction so adapters can
 * bind each reused row without searching the view tree again.
 */
package com.lanleno.viewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.R;

/**
 * Row holder for a sale: name, line total and date.
 */
public class VenteViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_text1, tv_text2, tv_text3;

    public VenteViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_text1 = itemView.findViewById(R.id.tv_text1);
        tv_text2 = itemView.findViewById(R.id.tv_text2);
        tv_text3 = itemView.findViewById(R.id.tv_text3);
    }
}
