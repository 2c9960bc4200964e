/*
 * Resolves every view of a product cell once in the constructor and exposes them as public fields
 * that adapters set directly while binding, so a reused row needs no new findViewById search.
 */
package com.lanleno.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.R;

/**
 * Row holder for a product cell (ligne_produit or ligne_produit_linear) used by the paging
 * adapters.
 */
public class ProduitViewHolder extends RecyclerView.ViewHolder {
    public TextView tv_text1, tv_text2, tv_text3, tv_text4, tv_promo_count;
    public ImageView iv_image;
    public LinearLayout llay_click, llay_promo;
    public RelativeLayout rl_promo_icon;
    public RatingBar rating;

    /**
     * findViewById returns null for an id the inflated layout lacks, so if the two row layouts
     * differ, binding code must check the affected fields before using them.
     */
    public ProduitViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_text1 = itemView.findViewById(R.id.tv_text1);
        tv_text2 = itemView.findViewById(R.id.tv_text2);
        tv_text3 = itemView.findViewById(R.id.tv_text3);
        tv_text4 = itemView.findViewById(R.id.tv_text4);
        tv_promo_count = itemView.findViewById(R.id.tv_promo_count);
        iv_image = itemView.findViewById(R.id.iv_image);
        llay_click = itemView.findViewById(R.id.llay_click);
        llay_promo = itemView.findViewById(R.id.llay_promo);
        rl_promo_icon = itemView.findViewById(R.id.rl_promo_icon);
        rating = itemView.findViewById(R.id.rating);
    }
}
