/*
 * Abstract RecyclerView adapter for Panier entries, each inflated from ligne_panier. ViewHolder
 * caches the name, price, image, quantity text, the iv_mois, iv_plus and iv_remove icons and a
 * clickable card. A subclass's onBindViewHolder fills these views and attaches any handlers.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.R;
import com.lanleno.model.Panier;

import java.util.List;

public abstract class PanierAdapter extends RecyclerView.Adapter<PanierAdapter.ViewHolder> {

    private Context mContext;
    private List<Panier> mPanier;

    public PanierAdapter(Context mContext, List<Panier> mPanier) {
        this.mContext = mContext;
        this.mPanier = mPanier;
    }

    @NonNull
    @Override
    public PanierAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ligne_panier,parent,false);

        return new PanierAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_nom , tv_prix;
        /**
         * These icons are only looked up here; no listener is attached in this class, so any tap
         * behaviour comes from the subclass that binds the row.
         */
        public ImageView iv_image,iv_mois,iv_plus,iv_remove;
        public TextView tv_quantite;
        public CardView cv_click;

        public ViewHolder(View view){
            super(view);

            tv_nom = view.findViewById(R.id.tv_nom);
            tv_prix = view.findViewById(R.id.tv_prix);
            iv_image = view.findViewById(R.id.iv_image);
            iv_mois = view.findViewById(R.id.iv_mois);
            iv_plus = view.findViewById(R.id.iv_plus);
            tv_quantite = view.findViewById(R.id.tv_quantite);
            cv_click = view.findViewById(R.id.cv_click);
            iv_remove = view.findViewById(R.id.iv_remove);

        }

    }


    @Override
    public int getItemCount() {

        // The row count follows mPanier directly, so an empty list shows no rows.
        return mPanier.size();
    }

}
