package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject
import java.util.Date

/**
 * A private conversation (read/write for its two users): `userIds` (their `_User` ids; query
 * with whereContainedIn, Postgres fails array equality), `pair` (the two ids sorted and joined,
 * one conversation per pair), `userInfos` (their UserInfo pointers), a summary of the last message (`lastMessageBody`,
 * `lastMessageType`, `lastMessageUserId`, `lastMessageAt`) and `favoriteBy` (user ids).
 */
@ParseClassName("Conversation")
class Conversation : ParseObject() {

    val userIds: List<String>
        get() = getList<String>(KEY_USER_IDS) ?: emptyList()

    val userInfos: List<UserInfo>
        get() = getList<UserInfo>(KEY_USER_INFOS) ?: emptyList()

    val lastMessageBody: String?
        get() = getString(KEY_LAST_MESSAGE_BODY)

    val lastMessageType: String?
        get() = getString(KEY_LAST_MESSAGE_TYPE)

    val lastMessageUserId: String?
        get() = getString(KEY_LAST_MESSAGE_USER_ID)

    val lastMessageAt: Date?
        get() = getDate(KEY_LAST_MESSAGE_AT)

    fun isFavoriteOf(userId: String?): Boolean = getList<String>(KEY_FAVORITE_BY)?.contains(userId) == true

    /** The UserInfo of the user who is not [myUserId]. */
    fun otherUserInfo(myUserId: String?): UserInfo? =
        userInfos.firstOrNull { it.isDataAvailable && it.getUser()?.objectId != myUserId }

    companion object {
        const val KEY_USER_IDS = "userIds"
        const val KEY_PAIR = "pair"
        const val KEY_USER_INFOS = "userInfos"
        const val KEY_LAST_MESSAGE_BODY = "lastMessageBody"
        const val KEY_LAST_MESSAGE_TYPE = "lastMessageType"
        const val KEY_LAST_MESSAGE_USER_ID = "lastMessageUserId"
        const val KEY_LAST_MESSAGE_AT = "lastMessageAt"
        const val KEY_FAVORITE_BY = "favoriteBy"

        /** The key of a pair of users, whatever their order (also used by [Match]). */
        fun pairOf(userIds: List<String>): String = userIds.sorted().joinToString(":")
    }
}
