package com.fenranex.v2.maturedating.libs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Paging for a list with a LinearLayoutManager (or GridLayoutManager): when the user scrolls near
 * the end, the next page number is counted up and the listener asked to load it. No further page is
 * asked for until {@link #setLoaded()}; {@link #restart()} goes back to page 0.
 */
public class LinearLazyLoader {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int VISIBLE_THRESHOLD = 5;

    @Nullable
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    private int currentPage;

    public LinearLazyLoader(@Nullable RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    if (dx > 0 || dy > 0) {
                        checkLoadMore(recyclerView);
                    }
                }
            });
        }
    }

    private void checkLoadMore(RecyclerView recyclerView) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (loading || onLoadMoreListener == null || adapter == null
                || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int total = adapter.getItemCount();
        int lastVisible = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (total > 0 && lastVisible + VISIBLE_THRESHOLD >= total) {
            loading = true;
            currentPage++;
            onLoadMoreListener.onLoadMore();
        }
    }

    public void setOnLoadMoreListener(@Nullable OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** The page to load now (0 is the first page). */
    public int getNextPage() {
        return currentPage;
    }

    public void setLoaded() {
        loading = false;
    }

    public void restart() {
        loading = false;
        currentPage = 0;
    }
}
