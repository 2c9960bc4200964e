/*
 * Abstract RecyclerView adapter for Produit entries, each inflated from ligne_produit. ViewHolder
 * caches four text views, the image, the click area, the promo badge with its count layout and
 * text, and a RatingBar. A subclass's onBindViewHolder maps product fields onto these views.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;
import com.lanleno.model.Produit;

import java.util.List;

public abstract class ProduitAdapter extends RecyclerView.Adapter<ProduitAdapter.ViewHolder> {

    private Context mContext;
    private List<Produit> mProduit;

    public ProduitAdapter(Context mContext, List<Produit> mProduit) {
        this.mContext = mContext;
        this.mProduit = mProduit;
    }

    @NonNull
    @Override
    public ProduitAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ligne_produit,parent,false);
        return new ProduitAdapter.ViewHolder(view);

    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_text1 , tv_text2 , tv_text3 , tv_text4;
        public ImageView iv_image , iv_option;
        public LinearLayout llay_click;
        public RelativeLayout rl_promo_icon;
        public LinearLayout llay_promo;
        public TextView tv_promo_count;
        public RatingBar rating;
        /**
         * The constructor leaves this null; it holds a row's ItemClickListner only once other code
         * sets it.
         */
        public ItemClickListner listner;

        public ViewHolder(View view){
            super(view);

            tv_text1 = view.findViewById(R.id.tv_text1);
            tv_text2 = view.findViewById(R.id.tv_text2);
            tv_text3 = view.findViewById(R.id.tv_text3);
            tv_text4 = view.findViewById(R.id.tv_text4);
            iv_image = view.findViewById(R.id.iv_image);
            llay_click = view.findViewById(R.id.llay_click);
            rl_promo_icon = view.findViewById(R.id.rl_promo_icon);
            tv_promo_count = view.findViewById(R.id.tv_promo_count);
            rating = view.findViewById(R.id.rating);
            llay_promo = view.findViewById(R.id.llay_promo);

        }

    }


    @Override
    public int getItemCount() {
        // Exactly one row per element of mProduit, with no header or footer rows added.
        return mProduit.size();
    }

    /**
     * Returns the same layout id for every position, so all rows form one view type and can be
     * recycled for one another; onCreateViewHolder receives this id as viewType but inflates
     * ligne_produit regardless.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.ligne_produit;
    }


}
