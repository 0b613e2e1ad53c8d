/*
 * Lets DiffUtil map a loosely typed old row list onto new ConversationsNormalListItem rows. An old
 * entry that is null or of another class never matches, so DiffUtil treats it as removed and the
 * new row as inserted. Rows of different types are never the same item.
 */
package com.fenranex.v2.maturedating.views.conversation.list

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListItem

/**
 * Conversation rows match by conversationId and change when updatedAt changes; other rows match by
 * type, and the app-of-the-day row also changes with its badge flag.
 */
class ConversationListDiffCallback(
    private val oldItems: List<Any?>,
    private val newItems: List<ConversationsNormalListItem>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition] as? ConversationsNormalListItem ?: return false
        val new = newItems[newItemPosition]
        if (old.type != new.type) return false
        // Two non-conversation rows of the same type count as one item, whatever their content, so
        // for example two APP_OF_THE_DAY rows are matched.
        if (old.type != ConversationsNormalListItem.Type.CONVERSATION) return true
        return old.conversation?.conversationId == new.conversation?.conversationId
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val old = oldItems[oldItemPosition] as? ConversationsNormalListItem ?: return false
        val new = newItems[newItemPosition]
        return when (old.type) {
            // The result depends on the equals of the conversation's class.
            ConversationsNormalListItem.Type.CONVERSATION -> old.conversation == new.conversation
            ConversationsNormalListItem.Type.APP_OF_THE_DAY -> old.mustShowAppOfTheDayBadge == new.mustShowAppOfTheDayBadge
            else -> old.nativeAd === new.nativeAd
        }
    }
}
