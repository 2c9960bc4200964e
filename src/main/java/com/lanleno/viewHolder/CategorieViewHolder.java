/*
 * Row holder for a category list: it caches the name label, card and checkbox once, and forwards
 * clicks to an ItemClickListner with the row's adapter position.
 */
package com.lanleno.viewHolder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;

public class CategorieViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv_nom;
    public CardView cv_click;
    public CheckBox cb_categorie;

    public ItemClickListner listner;

    /**
     * No click listener is attached here, so onClick runs only once some view is given this holder
     * as its listener.
     */
    public CategorieViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_nom=itemView.findViewById(R.id.tv_nom);
        cv_click=itemView.findViewById(R.id.cv_click);
        cb_categorie=itemView.findViewById(R.id.cb_categorie);
    }

    public void setItemClickListner(ItemClickListner listner){
        this.listner=listner;
    }

    @Override
    public void onClick(View view) {
        // setItemClickListner must have run first, and the position can be NO_POSITION (-1) while
        // the row is being removed.
        listner.onClick(view,getAdapterPosition(),false);
    }
}
