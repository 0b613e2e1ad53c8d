package com.fenranex.v2.maturedating.notification.sync

import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.room.RoomConversation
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
        ConversationController.syncConversation(conversationId)
            .flatMap { conversation -> MessageController.findNewMessages(conversationId).map { showNewestMessage(conversation) } }
            .subscribeOn(Schedulers.io())
            .subscribe({
                RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE, conversationId))
            }, { Logger.error(it) })
    }

    /**
     * The sender's device saves the message before the conversation's last-message fields, so the
     * conversation read at once may still name the previous message: the newest one in Room wins.
     */
    private fun showNewestMessage(conversation: RoomConversation) {
        val newest = Application.database.roomMessageDao().findNewest(conversation.conversationId) ?: return
        val at = newest.createdAt ?: return
        if (conversation.lastMessageReceivedAt?.before(at) == false) return
        Application.database.roomConversationDao().upsert(listOf(conversation.copy(
            lastMessageBody = newest.body, lastMessageType = newest.type, lastMessageUserId = newest.userId, lastMessageReceivedAt = at
        )))
    }
}
