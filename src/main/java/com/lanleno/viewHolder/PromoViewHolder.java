/*
 * Row holder for a promotion list, caching the name, price, promo count, image, promo icon
 * container and clickable layout so an adapter can fill them per position; clicks go to the
 * ItemClickListner set through setItemClickListner.
 */
package com.lanleno.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;

public class PromoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv_nom;
    public TextView tv_prix;
    public TextView tv_promo_count;
    public ImageView iv_image;
    public RelativeLayout rl_promo_icon;
    public LinearLayout llay_click;

    public ItemClickListner listner;

    /**
     * Views are found by id inside itemView, so the row layout must contain each id, or that field
     * stays null.
     */
    public PromoViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_nom=itemView.findViewById(R.id.tv_nom);
        tv_prix=itemView.findViewById(R.id.tv_prix);
        tv_promo_count=itemView.findViewById(R.id.tv_promo_count);
        iv_image=itemView.findViewById(R.id.iv_image);
        rl_promo_icon=itemView.findViewById(R.id.rl_promo_icon);
        llay_click=itemView.findViewById(R.id.llay_click);
    }

    public void setItemClickListner(ItemClickListner listner){
        this.listner=listner;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition reports the row's current place in the adapter, which may differ from
        // the position it was bound at if items have moved.
        listner.onClick(view,getAdapterPosition(),false);
    }
}
