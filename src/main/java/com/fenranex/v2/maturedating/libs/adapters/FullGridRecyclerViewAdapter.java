package com.fenranex.v2.maturedating.libs.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.base.BaseActivity;

/**
 * A {@link FullLinearRecyclerViewAdapter} shown as a grid: a list without a layout manager gets
 * three columns.
 */
public abstract class FullGridRecyclerViewAdapter extends FullLinearRecyclerViewAdapter {

    private static final int SPAN_COUNT = 3;

    public FullGridRecyclerViewAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
        if (recyclerView != null && recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new GridLayoutManager(activity, SPAN_COUNT));
        }
    }
}
