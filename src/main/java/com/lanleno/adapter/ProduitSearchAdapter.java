/*
 * Abstract RecyclerView adapter over plain strings that reuses the ligne_categorie_main row.
 * ViewHolder caches a clickable card and a name text view, and a subclass's onBindViewHolder puts
 * each string into its row.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;

import java.util.List;

public abstract class ProduitSearchAdapter extends RecyclerView.Adapter<ProduitSearchAdapter.ViewHolder> {

    private Context mContext;
    /**
     * One row per string, duplicates included, because getItemCount is just this list's size; the
     * list is not copied.
     */
    private List<String> mSearch;

    public ProduitSearchAdapter(Context mContext, List<String> mSearch) {
        this.mContext = mContext;
        this.mSearch = mSearch;
    }

    @NonNull
    @Override
    public ProduitSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ligne_categorie_main,parent,false);

        return new ProduitSearchAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public CardView cv_click;
        public TextView tv_nom;
        /**
         * Null until other code assigns it; the constructor does not set it.
         */
        public ItemClickListner listner;

        public ViewHolder(View view){
            super(view);

            cv_click = view.findViewById(R.id.cv_click);
            tv_nom = view.findViewById(R.id.tv_nom);
        }

    }


    @Override
    public int getItemCount() {

        return mSearch.size();
    }

}
