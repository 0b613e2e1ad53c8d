package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * One message of a [Conversation] (read/write for both users): sent by `fromUser` (his public
 * data in `userInfo`) to `toUser` (the key LiveQuery subscriptions filter on), of `type` "text",
 * "photo" or "video", with a `body`, a `photo` (pointer) or a `videoId`, and `read` once the
 * receiver saw it.
 */
@ParseClassName("Message")
class Message : ParseObject() {

    val conversationId: String?
        get() = getParseObject(KEY_CONVERSATION)?.objectId

    /** The sender's `_User` id. */
    val userId: String?
        get() = getParseUser(KEY_FROM_USER)?.objectId

    val type: String
        get() = getString(KEY_TYPE) ?: TYPE_TEXT

    val body: String?
        get() = getString(KEY_BODY)

    val photo: Photo?
        get() = getParseObject(KEY_PHOTO) as Photo?

    val videoId: String?
        get() = getString(KEY_VIDEO_ID)

    val read: Boolean
        get() = getBoolean(KEY_READ)

    companion object {
        const val KEY_CONVERSATION = "conversation"
        const val KEY_FROM_USER = "fromUser"
        const val KEY_TO_USER = "toUser"
        const val KEY_USER_INFO = "userInfo"
        const val KEY_TYPE = "type"
        const val KEY_BODY = "body"
        const val KEY_PHOTO = "photo"
        const val KEY_VIDEO_ID = "videoId"
        const val KEY_READ = "read"

        const val TYPE_TEXT = "text"
        const val TYPE_PHOTO = "photo"
        const val TYPE_VIDEO = "video"
    }
}
