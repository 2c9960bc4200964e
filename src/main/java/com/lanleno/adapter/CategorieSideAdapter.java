/*
 * Abstract RecyclerView adapter for Categorie entries shown with the ligne_categorie_side row.
 * Each ViewHolder caches the click area, the name and two selection layouts. Binding, including
 * which row looks selected, is left to a subclass through onBindViewHolder.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;
import com.lanleno.model.Categorie;

import java.util.List;

public abstract class CategorieSideAdapter extends RecyclerView.Adapter<CategorieSideAdapter.ViewHolder> {

    private Context mContext;
    private List<Categorie> categorieList;


    public CategorieSideAdapter(Context mContext, List<Categorie> categorieList) {
        this.mContext = mContext;
        this.categorieList = categorieList;
    }


    @NonNull
    @Override
    public CategorieSideAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ligne_categorie_side,parent,false);

        return new CategorieSideAdapter.ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llay_click;
        public TextView tv_nom;
        /**
         * The constructor leaves this null; it holds a listener only once other code assigns it.
         */
        public ItemClickListner listner;
        /**
         * Only looked up here; this class never changes their visibility or colour, so that is up
         * to the binding code.
         */
        public LinearLayout llay_select,llay_selectBackground;

        public ViewHolder(View view){
            super(view);

            llay_click = view.findViewById(R.id.llay_click);
            tv_nom = view.findViewById(R.id.tv_nom);
            llay_select = view.findViewById(R.id.llay_select);
            llay_selectBackground = view.findViewById(R.id.llay_selectBackground);

        }

    }


    /**
     * Fades a view in from fully transparent to opaque over 500 ms; being private, it can be
     * reached only from inside this class.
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
