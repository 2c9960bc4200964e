/*
 * Row holder for an order list: it looks up the name, client, price, two icons and the clickable
 * layout once per inflated row, so binding need not search again, and it passes clicks on with the
 * adapter position and false as the third argument.
 */
package com.lanleno.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;

public class CommandeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView tv_nom;
    public TextView tv_client;
    public ImageView iv_icon;
    public ImageView iv_icon2;
    public LinearLayout llay_click;
    public TextView tv_prix;

    public ItemClickListner listner;

    public CommandeViewHolder(@NonNull View itemView) {
        super(itemView);
        tv_nom=itemView.findViewById(R.id.tv_nom);
        tv_client=itemView.findViewById(R.id.tv_client);
        iv_icon=itemView.findViewById(R.id.iv_icon);
        iv_icon2=itemView.findViewById(R.id.iv_icon2);
        llay_click=itemView.findViewById(R.id.llay_click);
        tv_prix=itemView.findViewById(R.id.tv_prix);
    }

    public void setItemClickListner(ItemClickListner listner){
        this.listner=listner;
    }

    @Override
    public void onClick(View view) {
        // Throws if no listener has been set, and the false flag is the same for every click from
        // this holder.
        listner.onClick(view,getAdapterPosition(),false);
    }
}
