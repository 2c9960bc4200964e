/*
 * Abstract RecyclerView adapter over a list of strings. It reports the list's size as the row
 * count and supplies a holder that finds a text view and a clickable layout. A concrete subclass
 * must inflate and bind each row.
 */
package com.lanleno.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.R;

import java.util.ArrayList;

public abstract class ProduitTailleCouleur extends RecyclerView.Adapter<ProduitTailleCouleur.ViewHolder> {

    private ArrayList<String> mList;

    public ProduitTailleCouleur(ArrayList<String> mList) {
        // The list is kept by reference, so later changes to it change the count; a null list
        // makes getItemCount throw.
        this.mList=mList;

    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        public TextView tv_text;
        public LinearLayout llay_click;

        public ViewHolder(View view) {
            super(view);
            tv_text=view.findViewById(R.id.tv_text);
            llay_click=view.findViewById(R.id.llay_click);

        }
    }


}
