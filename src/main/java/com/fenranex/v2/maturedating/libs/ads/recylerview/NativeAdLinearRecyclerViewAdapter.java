package com.fenranex.v2.maturedating.libs.ads.recylerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter;

/**
 * A list whose subclasses create and bind their own ("child") rows; ad rows would sit between them,
 * but no ad network fills any here, so every row is a child row.
 */
public abstract class NativeAdLinearRecyclerViewAdapter extends FullLinearRecyclerViewAdapter {

    public NativeAdLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getChildItemViewType(int position);

    public abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        return getChildItemViewType(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateChildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        onBindChildViewHolder(holder, position);
    }
}
