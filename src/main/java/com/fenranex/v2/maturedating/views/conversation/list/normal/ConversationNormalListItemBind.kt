package com.fenranex.v2.maturedating.views.conversation.list.normal

import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.v2.maturedating.views.conversation.online.list.bind.ConversationsListOnlineItemBind

/**
 * Fills a conversation row from Room; a tap tells [onConversationClickListener] and opens the
 * conversation. (No long-press action exists, so [enableLongClickListener] has nothing to enable.)
 */
object ConversationNormalListItemBind {

    fun onBind(
        activity: BaseActivity,
        conversation: RoomConversation,
        viewHolder: ConversationListItemViewHolder,
        onConversationClickListener: (() -> Unit)?,
        @Suppress("UNUSED_PARAMETER") enableLongClickListener: Boolean
    ) {
        ConversationsListOnlineItemBind.onBind(activity, conversation.toNormalConversation(), viewHolder) {
            onConversationClickListener?.invoke()
            ConversationActivity.open(activity, it.conversationId)
        }
    }
}
