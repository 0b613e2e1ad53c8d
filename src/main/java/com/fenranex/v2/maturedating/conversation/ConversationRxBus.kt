package com.fenranex.v2.maturedating.conversation

import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Bus for conversation-list changes made elsewhere (a conversation hidden or cleared), so open
 * lists can update their rows.
 */
class ConversationRxBus private constructor() {

    val bus: Subject<Any> = PublishSubject.create<Any>().toSerialized()

    fun send(item: Any) {
        bus.onNext(item)
    }

    class ItemConversationHide(val conversationId: String)

    class ItemConversationClear(val conversationId: String)

    companion object {
        @JvmStatic
        val instance = ConversationRxBus()
    }
}
