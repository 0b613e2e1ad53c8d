package com.fenranex.v2.maturedating.views.conversation.offline.list

import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import org.joda.time.DateTime

/**
 * A row of the offline conversations list. [type]: 2000 conversation, 2001 app of the day,
 * 2002 rate us, 2003 latest online users, 2004 search.
 */
class ConversationsListOfflineItem {
    var type: Int
    var conversation: NormalConversation? = null
    var mustShowBadgeForAppOfTheDay = false
    var latestOnlineUsers: ArrayList<DiscoveryUser> = ArrayList()
    var latestOnlineUsersUpdatedAt: DateTime? = null

    constructor(conversation: NormalConversation) {
        this.conversation = conversation
        this.type = 2000
    }

    constructor(type: Int) {
        this.type = type
    }

    constructor(type: Int, mustShowBadgeForAppOfTheDay: Boolean) {
        this.type = type
        this.mustShowBadgeForAppOfTheDay = mustShowBadgeForAppOfTheDay
    }
}
