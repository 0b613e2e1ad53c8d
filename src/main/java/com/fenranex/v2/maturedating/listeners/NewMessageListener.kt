/*
 * The single shared instance runs one fetch at a time: first new conversations, then new messages
 * for each conversation in turn, on the IO scheduler.
 */
package com.fenranex.v2.maturedating.listeners

import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** Fills Room with the logged user's conversations and their messages (after login, or a wipe). */
class NewMessageListener private constructor() {

    companion object {
        private val instance = NewMessageListener()

        @JvmStatic
        fun getInstance(): NewMessageListener = instance
    }

    fun fetchFullConversations() {
        // Does nothing when no user is logged in.
        if (!User.isLogged()) return
        // concat runs the message fetches one after another. An error stops the rest of the chain
        // and is only logged.
        ConversationController.findNewConversations()
            .flatMapCompletable { conversations ->
                Completable.concat(conversations.map { MessageController.findNewMessages(it.conversationId).ignoreElement() })
            }
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error(it) })
    }
}
