/*
 * Holds one row of the online conversations list. Its type constant also serves as the
 * RecyclerView view type, and it carries the conversation for Conversation rows or the badge flag
 * for app-of-the-day rows.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list

import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation

class ConversationsListOnlineItem {

    object Type {
        const val Conversation = 2000
        const val AppOfTheDay = 2001
        const val RateUs = 2002
    }
    var type:Int
    var conversation:NormalConversation?=null
    var mustShowBadgeForAppOfTheDay = false

    /**
     * This is the only constructor that sets conversation, and it always marks the row as
     * Type.Conversation.
     */
    constructor(conversation:NormalConversation){
        this.conversation=conversation
        this.type=Type.Conversation
    }
    constructor(type:Int){
        this.type=type
    }
    constructor(type: Int, mustShowBadgeForAppOfTheDay:Boolean){
        this.type=type
        this.mustShowBadgeForAppOfTheDay=mustShowBadgeForAppOfTheDay
    }
}
