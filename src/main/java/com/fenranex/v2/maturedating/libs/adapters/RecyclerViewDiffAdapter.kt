/*
 * Adds a scroll listener while the adapter is attached to a RecyclerView and removes it on detach.
 * The listener calls the load-more callback when the last visible row is within five rows of the
 * end. loadRequestedAtCount holds the item count at the last request, so no new request goes out
 * until a submitted page changes that count.
 */
package com.fenranex.v2.maturedating.libs.adapters

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * A ListAdapter (diffs computed in the background) that asks for more rows when the user scrolls
 * near the end of the list: once per list size, so one page is asked for once.
 */
abstract class RecyclerViewDiffAdapter<T>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    private var onLoadMoreListener: (() -> Unit)? = null
    /**
     * -1 means nothing has been asked for yet; because the check also needs count > 0, the first
     * request always passes.
     */
    private var loadRequestedAtCount = -1

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Skips callbacks with no forward movement, such as the zero deltas reported after a
            // layout.
            if (dx <= 0 && dy <= 0) return
            val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
            val count = itemCount
            // Example: with 20 rows it fires once the last visible position reaches 15. If the
            // next page adds nothing, the count stays 20 and no further request goes out.
            if (count > 0 && count != loadRequestedAtCount &&
                layoutManager.findLastVisibleItemPosition() >= count - VISIBLE_THRESHOLD
            ) {
                loadRequestedAtCount = count
                onLoadMoreListener?.invoke()
            }
        }
    }

    fun setOnLoadMoreListener(listener: () -> Unit) {
        onLoadMoreListener = listener
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(scrollListener)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Removing before super stops a detached list from calling back.
        recyclerView.removeOnScrollListener(scrollListener)
        super.onDetachedFromRecyclerView(recyclerView)
    }

    private companion object {
        const val VISIBLE_THRESHOLD = 5
    }
}
