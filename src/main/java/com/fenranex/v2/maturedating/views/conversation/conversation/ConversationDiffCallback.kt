/*
 * Tells DiffUtil how the adapter's old list maps onto a new list of ConversationItem. The old list
 * is untyped, so each old element is cast, and a non-ConversationItem element throws
 * ClassCastException.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

import androidx.recyclerview.widget.DiffUtil

class ConversationDiffCallback(oldMessages: List<Any?>, newMessages: List<ConversationItem>) : DiffUtil.Callback() {

    private val oldItems: List<Any?> = oldMessages
    private val newItems: List<ConversationItem> = newMessages

    override fun getOldListSize(): Int {
        return oldItems.size
    }

    override fun getNewListSize(): Int {
        return newItems.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = (oldItems[oldItemPosition] as ConversationItem).message
        val newItem = newItems[newItemPosition].message
        return if (oldItem != null && newItem != null) {
            // Example: at position 2, old and new messages with different messageIds but equal
            // bodies still count as the same item. A null message on either side never matches.
            oldItem.messageId == newItem.messageId || oldItemPosition == newItemPosition && oldItem.body == newItem.body
        } else false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = (oldItems[oldItemPosition] as ConversationItem).message
        val newItem = newItems[newItemPosition].message
        return if (oldItem != null && newItem != null) {
            // Only the body is compared, so a change to any other message field does not rebind
            // the row.
            oldItem.body == newItem.body
        } else false
    }
}
