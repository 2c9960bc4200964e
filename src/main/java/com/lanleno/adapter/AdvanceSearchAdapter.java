/*
 * Abstract RecyclerView adapter over a list of SearchItem that inflates one ligne_search row per
 * item and exposes the row's click area and text through ViewHolder. It leaves onBindViewHolder to
 * a subclass, which fills each row from mSearchItem.
 */
package com.lanleno.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanleno.R;
import com.lanleno.model.SearchItem;

import java.util.List;

public abstract class AdvanceSearchAdapter extends RecyclerView.Adapter<AdvanceSearchAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The row count is read from this list, which is kept by reference; changes to it appear only
     * after the adapter is notified.
     */
    private List<SearchItem> mSearchItem;

    public AdvanceSearchAdapter(Context mContext, List<SearchItem> mSearchItem) {
        this.mContext = mContext;
        this.mSearchItem = mSearchItem;
    }

    @NonNull
    @Override
    public AdvanceSearchAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.ligne_search,parent,false);

        return new AdvanceSearchAdapter.ViewHolder(view);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llay_click;
        public TextView tv_text;

        public ViewHolder(View view){
            super(view);

            llay_click = view.findViewById(R.id.llay_click);
            tv_text = view.findViewById(R.id.tv_text);
        }

    }

    @Override
    public int getItemCount() {

        return mSearchItem.size();
    }
}
