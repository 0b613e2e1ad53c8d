/*
 * Gives DiffUtil its identity and change rules for the online conversations list. Conversation
 * rows are matched by conversationId and compared on timestamps, unread count and last message
 * type, while every other row is matched by its type alone.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list

import androidx.recyclerview.widget.DiffUtil

class ConversationsListOnlineDiffCallback : DiffUtil.ItemCallback<ConversationsListOnlineItem>() {

    override fun areContentsTheSame(
        old: ConversationsListOnlineItem,
        item: ConversationsListOnlineItem
    ): Boolean {
        // If only one side is a conversation, the other side's conversation is null. For example,
        // an updatedAt time of 1000 compared with null is false, so the row counts as changed.
        return if (old.type == ConversationsListOnlineItem.Type.Conversation || item.type == ConversationsListOnlineItem.Type.Conversation) {
            old.conversation?.updatedAt?.time == item.conversation?.updatedAt?.time && old.conversation?.unreadMessagesCount == item.conversation?.unreadMessagesCount && old.conversation?.lastMessageReceivedAt?.time == item.conversation?.lastMessageReceivedAt?.time && old.conversation?.lastMessageType == item.conversation?.lastMessageType
        } else if (old.type == ConversationsListOnlineItem.Type.AppOfTheDay && item.type == ConversationsListOnlineItem.Type.AppOfTheDay) {
            // For two app-of-the-day rows, only the badge flag decides whether the row must be
            // rebound.
            old.mustShowBadgeForAppOfTheDay == item.mustShowBadgeForAppOfTheDay
        } else {
            old.type == item.type
        }
    }

    override fun areItemsTheSame(
        old: ConversationsListOnlineItem,
        item: ConversationsListOnlineItem
    ): Boolean {
        return if (old.type == ConversationsListOnlineItem.Type.Conversation || item.type == ConversationsListOnlineItem.Type.Conversation) {
            old.conversation?.conversationId == item.conversation?.conversationId
        } else {
            // Non-conversation rows carry no id, so for example any two RateUs items are treated
            // as the same row.
            old.type == item.type
        }
    }
}
