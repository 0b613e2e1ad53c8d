package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.RoomMessage
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Completable
import io.reactivex.Single

/** Messages of the logged user's conversations, and their copy in Room. */
object MessageController {

    private fun conversation(conversationId: String): Conversation =
        ParseObject.createWithoutData(Conversation::class.java, conversationId)

    private fun query(conversationId: String): ParseQuery<Message> =
        ParseQuery.getQuery(Message::class.java)
            .whereEqualTo(Message.KEY_CONVERSATION, conversation(conversationId))
            .include(Message.KEY_PHOTO)

    /** Up to [limit] messages of the conversation the logged user has not read, newest first. */
    fun findUnread(conversationId: String, limit: Int): Single<List<Message>> = Single.fromCallable {
        query(conversationId)
            .whereEqualTo(Message.KEY_TO_USER, myUser())
            .whereEqualTo(Message.KEY_READ, false)
            .orderByDescending("createdAt")
            .setLimit(limit)
            .find()
    }

    private fun store(messages: List<Message>): List<RoomMessage> {
        val rooms = messages.map { it.toRoomMessage() }
        Application.database.roomMessageDao().upsert(rooms)
        return rooms
    }

    /** Messages newer than the newest one in Room (the latest 100 the first time), into Room. */
    fun findNewMessages(conversationId: String): Single<List<RoomMessage>> = Single.fromCallable {
        val query = query(conversationId).orderByDescending("createdAt").setLimit(100)
        Application.database.roomMessageDao().findNewest(conversationId)?.createdAt?.let { query.whereGreaterThan("createdAt", it) }
        store(query.find())
    }

    /** The page of messages older than the oldest one in Room, into Room. */
    fun findOlderMessages(conversationId: String): Single<List<RoomMessage>> = Single.fromCallable {
        val query = query(conversationId).orderByDescending("createdAt").setLimit(PAGE_SIZE)
        Application.database.roomMessageDao().findOldest(conversationId)?.createdAt?.let { query.whereLessThan("createdAt", it) }
        store(query.find())
    }

    /**
     * Sends a text message to the other user of the conversation (read/write for both), updates the
     * conversation's last message, and stores both in Room.
     */
    fun sendTextMessage(conversationId: String, body: String): Single<RoomMessage> = Single.fromCallable {
        val user = myUser()
        val conversation = ParseQuery.getQuery(Conversation::class.java)
            .include(Conversation.KEY_USER_INFOS)
            .include(Conversation.KEY_USER_INFOS + "." + UserInfo.KEY_PROFILE_PHOTO)
            .get(conversationId)
        val otherUserId = conversation.userIds.first { it != user.objectId }
        val message = Message()
        message.put(Message.KEY_CONVERSATION, conversation)
        message.put(Message.KEY_FROM_USER, user)
        message.put(Message.KEY_TO_USER, ParseObject.createWithoutData(User::class.java, otherUserId))
        message.put(Message.KEY_USER_INFO, myUserInfo())
        message.put(Message.KEY_TYPE, Message.TYPE_TEXT)
        message.put(Message.KEY_BODY, body)
        message.put(Message.KEY_READ, false)
        message.acl = ParseACL(user).apply {
            setReadAccess(otherUserId, true)
            setWriteAccess(otherUserId, true)
        }
        message.save()

        conversation.put(Conversation.KEY_LAST_MESSAGE_BODY, body)
        conversation.put(Conversation.KEY_LAST_MESSAGE_TYPE, Message.TYPE_TEXT)
        conversation.put(Conversation.KEY_LAST_MESSAGE_USER_ID, user.objectId)
        conversation.put(Conversation.KEY_LAST_MESSAGE_AT, message.createdAt)
        conversation.save()
        ConversationController.store(listOf(conversation), user.objectId)
        store(listOf(message)).first()
    }

    /** Marks the conversation's messages to the logged user as read, on the server and in Room. */
    fun markAsRead(conversationId: String): Completable = Completable.fromAction {
        val unread = query(conversationId)
            .whereEqualTo(Message.KEY_TO_USER, myUser())
            .whereEqualTo(Message.KEY_READ, false)
            .setLimit(1000)
            .find()
        unread.forEach { it.put(Message.KEY_READ, true) }
        if (unread.isNotEmpty()) ParseObject.saveAll(unread)
        store(unread)
        Application.database.roomConversationDao().markRead(conversationId)
    }
}
