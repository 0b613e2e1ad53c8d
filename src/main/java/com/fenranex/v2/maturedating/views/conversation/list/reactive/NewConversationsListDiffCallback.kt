/*
 * Tells DiffUtil when two list items are the same entry and when a row needs rebinding.
 * Conversations are matched by conversationId and checked for changes by updatedAt. Items that are
 * not conversations are matched by type alone.
 */
package com.fenranex.v2.maturedating.views.conversation.list.reactive

import androidx.recyclerview.widget.DiffUtil
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListItem

/**
 * [ConversationsNormalListItem] item diff callback used to check if the list items changed or not to reflect them
 * on the [RecyclerView] list.
 */

class NewConversationsListDiffCallback : DiffUtil.ItemCallback<ConversationsNormalListItem>() {

    /**
     * Two items with conversations that share conversationId 42 count as the same entry. Two
     * native-ad items count as the same entry whatever their ad. A conversation item and an ad
     * item never match.
     */
    override fun areItemsTheSame(
        oldConversation: ConversationsNormalListItem,
        newConversation: ConversationsNormalListItem
    ): Boolean {
        return  (oldConversation.conversation != null && newConversation.conversation != null
                && oldConversation.conversation!!.conversationId == newConversation.conversation!!.conversationId)
                ||
                (oldConversation.type != ConversationsNormalListItem.Type.CONVERSATION
                        && newConversation.type != ConversationsNormalListItem.Type.CONVERSATION
                        && oldConversation.type == newConversation.type)
    }

    /**
     * A conversation row rebinds only when updatedAt differs. An app-of-the-day row rebinds only
     * when mustShowAppOfTheDayBadge flips, for example from true to false. Ad and rate-us items of
     * equal type always report unchanged, so a diff never rebinds them.
     */
    override fun areContentsTheSame(
        oldConversation: ConversationsNormalListItem,
        newConversation: ConversationsNormalListItem
    ): Boolean {
        return  (oldConversation.conversation != null && newConversation.conversation != null
                && oldConversation.conversation!!.conversationId == newConversation.conversation!!.conversationId
                && oldConversation.conversation!!.updatedAt == newConversation.conversation!!.updatedAt)
                ||
                (oldConversation.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY
                        && newConversation.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY
                        &&
                        oldConversation.mustShowAppOfTheDayBadge == newConversation.mustShowAppOfTheDayBadge)
                ||
                (oldConversation.type != ConversationsNormalListItem.Type.CONVERSATION
                        && oldConversation.type != ConversationsNormalListItem.Type.APP_OF_THE_DAY
                        && newConversation.type != ConversationsNormalListItem.Type.CONVERSATION
                        && newConversation.type != ConversationsNormalListItem.Type.APP_OF_THE_DAY
                        && oldConversation.type == newConversation.type)
    }
}
