/*
 * Abstract RecyclerView adapter for Produit entries with the same ViewHolder shape as
 * ProduitAdapter: four text views, the image, the click area, the promo badge and count, and a
 * RatingBar. It defines neither onCreateViewHolder nor onBindViewHolder, so a subclass chooses the
 * layout and binds the rows.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;
import com.lanleno.model.Produit;

import java.util.List;

public abstract class ProduitSimilarAdapter extends RecyclerView.Adapter<ProduitSimilarAdapter.ViewHolder> {

    private Context mContext;
    private List<Produit> mProduit;
    /**
     * Passed in with the list and stored beside it; it is private, so only this class's own code
     * can read it.
     */
    private String categorie;

    public ProduitSimilarAdapter(Context mContext, List<Produit> mProduit, String categorie) {
        this.mContext = mContext;
        this.mProduit = mProduit;
        this.categorie = categorie;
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
         * The constructor leaves this null.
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
        // Counts all of mProduit; there is no getItemViewType override here, so every row gets the
        // default view type 0.
        return mProduit.size();
    }
}
