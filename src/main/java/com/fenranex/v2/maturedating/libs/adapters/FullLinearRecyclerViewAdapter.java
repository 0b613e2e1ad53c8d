package com.fenranex.v2.maturedating.libs.adapters;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.LinearLazyLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's lists: holds the rows ({@link #mItems}), the owning screen and the paging
 * helper. Subclasses create and bind the rows.
 */
public abstract class FullLinearRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final List<Object> mItems = new ArrayList<>();
    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final LinearLazyLoader lazyLoader;

    public FullLinearRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.lazyLoader = new LinearLazyLoader(recyclerView);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public List<Object> getItems() {
        return mItems;
    }

    public LinearLazyLoader getLazyLoader() {
        return lazyLoader;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void addItem(Object item) {
        mItems.add(item);
        notifyItemInserted(mItems.size() - 1);
    }

    public void addItem(int position, Object item, boolean notify) {
        mItems.add(position, item);
        if (notify) {
            notifyItemInserted(position);
        }
    }

    /** Appends a page of rows; a non-empty page lets the lazy loader ask for the next one. */
    public void addItems(List<?> items) {
        int start = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(start, items.size());
        if (!items.isEmpty()) {
            lazyLoader.setLoaded();
        }
    }

    /** Replaces all rows and starts paging again from page 0. */
    public void updateDataSet(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
        lazyLoader.restart();
    }
}
