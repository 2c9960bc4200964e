/*
 * Abstract RecyclerView adapter for CategorieItem entries whose row layout is fixed for the whole
 * adapter by layoutType, not chosen per position. ViewHolder caches the click area, the name and
 * the icon, and a subclass supplies onBindViewHolder.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;
import com.lanleno.model.CategorieItem;

import java.util.List;

public abstract class CategorieTopAdapter extends RecyclerView.Adapter<CategorieTopAdapter.ViewHolder> {

    private Context mContext;
    private List<CategorieItem> categorieList;
    /**
     * A boxed Integer, but always filled from the int constructor argument, so the == tests below
     * unbox a non-null value.
     */
    private Integer layoutType;

    public CategorieTopAdapter(Context mContext, List<CategorieItem> categorieList,int layoutType) {
        this.mContext = mContext;
        this.categorieList = categorieList;
        this.layoutType = layoutType;
    }

    @NonNull
    @Override
    public CategorieTopAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;

        // A value of 1 selects ligne_produit_categorie and 2 selects ligne_produit_special; any
        // other value, such as 0 or 3, falls through to ligne_produit_collection. viewType is
        // ignored, so every row of one adapter uses the same layout.
        if (layoutType == 1){

            view = LayoutInflater.from(mContext).inflate(R.layout.ligne_produit_categorie,parent,false);

        }else if (layoutType == 2){

            view = LayoutInflater.from(mContext).inflate(R.layout.ligne_produit_special,parent,false);

        }else {

            view = LayoutInflater.from(mContext).inflate(R.layout.ligne_produit_collection,parent,false);

        }

        return new CategorieTopAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llay_click;
        public TextView tv_nom;
        /**
         * The constructor does not set this; it stays null until other code assigns it.
         */
        public ItemClickListner listner;
        public ImageView iv_icon;

        public ViewHolder(View view){
            super(view);

            llay_click = view.findViewById(R.id.llay_click);
            tv_nom = view.findViewById(R.id.tv_nom);
            iv_icon = view.findViewById(R.id.iv_icon);

        }

    }

    /**
     * A private 500 ms fade-in from transparent to opaque, reachable only inside this class.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {

        return categorieList.size();
    }

}
