/*
 * Abstract RecyclerView adapter for Categorie entries whose ViewHolder caches a name, an icon, a
 * click area and a nested RecyclerView. Neither onCreateViewHolder nor onBindViewHolder is defined
 * here, so a subclass picks the row layout and fills each row.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.ItemClickListner;
import com.lanleno.R;
import com.lanleno.model.Categorie;

import java.util.List;

public abstract class CategorieSousAdapter extends RecyclerView.Adapter<CategorieSousAdapter.ViewHolder> {

    private Context mContext;
    private List<Categorie> categorieList;

    public CategorieSousAdapter(Context mContext, List<Categorie> categorieList) {
        this.mContext = mContext;
        this.categorieList = categorieList;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llay_click;
        public TextView tv_nom;
        public ItemClickListner listner;
        public ImageView iv_icon;
        /**
         * Each row holds its own RecyclerView, so a subclass can give every category a separate
         * inner list and adapter.
         */
        public RecyclerView recycler_categorie_sous;

        public ViewHolder(View view){
            super(view);

            tv_nom = view.findViewById(R.id.tv_nom);
            iv_icon = view.findViewById(R.id.iv_icon);
            recycler_categorie_sous = view.findViewById(R.id.recycler_categorie_sous);
            llay_click = view.findViewById(R.id.llay_click);

        }

    }

    /**
     * The same 500 ms fade-in from transparent to opaque as the other category adapters.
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
