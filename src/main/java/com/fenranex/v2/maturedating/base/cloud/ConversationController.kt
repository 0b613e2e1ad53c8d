package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.parse.ParseACL
import com.parse.ParseQuery
import io.reactivex.Single
import java.util.concurrent.Callable

/** The logged user's conversations on the server, and their copy in Room. */
object ConversationController {

    private fun query(myUserId: String): ParseQuery<Conversation> =
        ParseQuery.getQuery(Conversation::class.java)
            .whereContainedIn(Conversation.KEY_USER_IDS, listOf(myUserId))
            .include(Conversation.KEY_USER_INFOS)
            .include(Conversation.KEY_USER_INFOS + "." + UserInfo.KEY_PROFILE_PHOTO)

    /** Blocking: the logged user's unread messages, newest first (at most 1000). */
    private fun unreadMessages(conversations: List<Conversation>? = null): List<Message> {
        val query = ParseQuery.getQuery(Message::class.java)
            .whereEqualTo(Message.KEY_TO_USER, myUser())
            .whereEqualTo(Message.KEY_READ, false)
            .selectKeys(listOf(Message.KEY_CONVERSATION))
            .orderByDescending("createdAt")
            .setLimit(1000)
        conversations?.let { query.whereContainedIn(Message.KEY_CONVERSATION, it) }
        return query.find()
    }

    /** Blocking: maps the conversations for the logged user and stores them in Room. */
    internal fun store(conversations: List<Conversation>, myUserId: String): List<RoomConversation> {
        if (conversations.isEmpty()) return emptyList()
        val unread = unreadMessages(conversations).groupingBy { it.conversationId }.eachCount()
        // Read and written in one transaction, so a message stored meanwhile is not hidden by the
        // older one that the server still names.
        return Application.database.runInTransaction(Callable {
            val rooms = conversations.map { it.toRoomConversation(myUserId, unread[it.objectId] ?: 0).withNewestMessage() }
            Application.database.roomConversationDao().upsert(rooms)
            rooms
        })
    }

    /**
     * The sender's device saves the message before the conversation's last-message fields, so the
     * conversation read at once may still name the previous message: the newest one in Room wins.
     */
    private fun RoomConversation.withNewestMessage(): RoomConversation {
        val newest = Application.database.roomMessageDao().findNewest(conversationId) ?: return this
        val at = newest.createdAt ?: return this
        if (lastMessageReceivedAt?.before(at) == false) return this
        return copy(lastMessageBody = newest.body, lastMessageType = newest.type, lastMessageUserId = newest.userId, lastMessageReceivedAt = at)
    }

    /** Conversations changed since the newest one in Room (all of them the first time), into Room. */
    fun findNewConversations(): Single<List<RoomConversation>> = Single.fromCallable {
        val myUserId = myUser().objectId
        val query = query(myUserId).orderByDescending("updatedAt").setLimit(100)
        Application.database.roomConversationDao().findNewest()?.updatedAt?.let { query.whereGreaterThan("updatedAt", it) }
        store(query.find(), myUserId)
    }

    /** The page of conversations older than the oldest one in Room, into Room. */
    fun findOlderConversations(): Single<List<RoomConversation>> = Single.fromCallable {
        val myUserId = myUser().objectId
        val query = query(myUserId).orderByDescending("updatedAt").setLimit(PAGE_SIZE)
        Application.database.roomConversationDao().findOldest()?.updatedAt?.let { query.whereLessThan("updatedAt", it) }
        store(query.find(), myUserId)
    }

    /** One conversation from the server, into Room. */
    fun syncConversation(conversationId: String): Single<RoomConversation> = Single.fromCallable {
        val myUserId = myUser().objectId
        store(listOf(query(myUserId).get(conversationId)), myUserId).first()
    }

    /**
     * The logged user's conversation with the owner of a UserInfo, created (read/write for both)
     * when they have none yet; into Room.
     */
    fun findOrCreateByUserInfoId(userInfoId: String): Single<RoomConversation> = Single.fromCallable {
        val user = myUser()
        val me = myUserInfo()
        val other = ParseQuery.getQuery(UserInfo::class.java).include(UserInfo.KEY_PROFILE_PHOTO).get(userInfoId)
        val userIds = listOf(user.objectId, other.getUser().objectId)
        val conversation = ParseQuery.getQuery(Conversation::class.java)
            .whereEqualTo(Conversation.KEY_PAIR, Conversation.pairOf(userIds))
            .include(Conversation.KEY_USER_INFOS)
            .include(Conversation.KEY_USER_INFOS + "." + UserInfo.KEY_PROFILE_PHOTO)
            .setLimit(1).find().firstOrNull()
            ?: Conversation().apply {
                put(Conversation.KEY_USER_IDS, userIds)
                put(Conversation.KEY_PAIR, Conversation.pairOf(userIds))
                put(Conversation.KEY_USER_INFOS, listOf(me, other))
                acl = ParseACL().apply {
                    for (id in userIds) {
                        setReadAccess(id, true)
                        setWriteAccess(id, true)
                    }
                }
                save()
            }
        store(listOf(conversation), user.objectId).first()
    }

    /** Conversations with messages the logged user has not read. */
    fun countUnread(): Single<Int> = Single.fromCallable {
        unreadMessages().mapNotNull { it.conversationId }.distinct().size
    }

    /** Up to [limit] conversations with unread messages, the most recent first. */
    fun findUnread(limit: Int): Single<List<NormalConversation>> = Single.fromCallable {
        val myUserId = myUser().objectId
        val unread = unreadMessages()
        val ids = unread.mapNotNull { it.conversationId }.distinct().take(limit)
        if (ids.isEmpty()) return@fromCallable emptyList<NormalConversation>()
        val counts = unread.groupingBy { it.conversationId }.eachCount()
        val byId = query(myUserId).whereContainedIn("objectId", ids).find().associateBy { it.objectId }
        ids.mapNotNull { id -> byId[id]?.toRoomConversation(myUserId, counts[id] ?: 0)?.toNormalConversation() }
    }
}
