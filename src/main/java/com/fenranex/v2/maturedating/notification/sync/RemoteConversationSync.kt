package com.fenranex.v2.maturedating.notification.sync

import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * Brings the conversation a payload names ("conversationId") and its newest messages from the
 * server into Room, then posts RxBus TYPE_CONVERSATION_NEW_MESSAGE with the conversation id.
 */
class RemoteConversationSync private constructor() {

    companion object {
        private val instance = RemoteConversationSync()

        @JvmStatic
        fun getInstance(): RemoteConversationSync = instance
    }

    fun sync(payload: JSONObject) {
        val conversationId = payload.optString("conversationId")
        if (conversationId.isEmpty() || !User.isLogged()) return
        // The messages first: the conversation stored after them shows the newest one.
        MessageController.findNewMessages(conversationId)
            .flatMap { ConversationController.syncConversation(conversationId) }
            .subscribeOn(Schedulers.io())
            .subscribe({
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE, conversationId))
            }, { Logger.error(it) })
    }
}
