/*
 * Base adapter for paged grids: the constructor gives a list with no layout manager a grid layout,
 * creates a LinearLazyLoader on the same list, and subclasses read both through the getters. When
 * the adapter is attached to a list whose layout manager is a GridLayoutManager, it installs a
 * span lookup that calls getSpanSize for each position and caps the answer at the column count.
 */
package com.fenranex.v2.maturedating.libs;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.base.BaseActivity;

/**
 * Base of grid lists with paging. A list without a layout manager gets a GridLayoutManager with
 * {@code spanCount} columns (2 by default); each row takes {@link #getSpanSize(int)} columns.
 */
public abstract class GridRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final BaseActivity activity;
    private final RecyclerView recyclerView;
    private final LinearLazyLoader lazyLoader;

    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        this(activity, recyclerView, 2);
    }

    public GridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView, int spanCount) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        // An existing layout manager is kept as set, so spanCount applies only when the list had
        // none.
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        }
        // The loader is built even for a null list; it then listens to nothing.
        this.lazyLoader = new LinearLazyLoader(recyclerView);
    }

    public BaseActivity getActivity() {
        return activity;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public LinearLazyLoader getLazyLoader() {
        return lazyLoader;
    }

    /** Columns taken by the row at this position. */
    public int getSpanSize(int position) {
        return 1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // The cap keeps a too-wide row inside the grid: with 2 columns, a getSpanSize
                    // of 3 gives 2.
                    return Math.min(GridRecyclerViewAdapter.this.getSpanSize(position), layoutManager.getSpanCount());
                }
            });
        }
    }
}
