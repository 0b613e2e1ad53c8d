/*
 * Tells the adapter's list differ which rows are the same row and when a row must be rebound. A
 * conversation row rebinds only when its update time, unread count, last-received time or last
 * message type changes. The app-of-the-day row rebinds when its badge flag changes, and the users
 * strip when its update timestamp's millis change.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list

import androidx.recyclerview.widget.DiffUtil

// Conversation rows (type 2000) are matched by their conversation; all other rows by their type
class ConversationsListOfflineDiffCallback  : DiffUtil.ItemCallback<ConversationsListOfflineItem>(){
    override fun areItemsTheSame(old: ConversationsListOfflineItem, item: ConversationsListOfflineItem): Boolean {
        if (old.type == 2000 || item.type  == 2000) {
            return old.conversation?.conversationId == item.conversation?.conversationId
        }
        return old.type == item.type
    }

    override fun areContentsTheSame(old: ConversationsListOfflineItem, item: ConversationsListOfflineItem): Boolean {
        if (old.type == 2000 || item.type  == 2000) {
            return old.conversation?.updatedAt?.time == item.conversation?.updatedAt?.time &&
                    old.conversation?.unreadMessagesCount == item.conversation?.unreadMessagesCount &&
                    old.conversation?.lastMessageReceivedAt?.time == item.conversation?.lastMessageReceivedAt?.time &&
                    old.conversation?.lastMessageType == item.conversation?.lastMessageType
        }
        if (old.type == 2001 && item.type  == 2001) {
            return old.mustShowBadgeForAppOfTheDay == item.mustShowBadgeForAppOfTheDay
        }

        if (old.type == 2003 && item.type  == 2003) {
            return old.latestOnlineUsersUpdatedAt?.millis == item.latestOnlineUsersUpdatedAt?.millis
        }
        // Rate-us and search rows, and any other type, never count as changed, so submitting a new
        // list never rebinds them.
        return old.type == item.type
    }
}
