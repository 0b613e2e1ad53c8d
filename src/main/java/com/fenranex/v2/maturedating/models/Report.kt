/*
 * Builds Report rows: feedback, and complaints about a topic, a user, a feed post, a profile photo
 * or a conversation. Each init* method first calls the private init, which writes the type code
 * and the shared fields, then adds its own target fields. A Report is meant to get exactly one
 * init* call. Nothing here saves the row.
 */
package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseUser

/**
 * A feedback or complaint sent by `reporter`: its `type`, the `portal` and `language` it came
 * from, a `reason` code and a free `body`, and what it is about (`topicId`, `targetUserInfo` and
 * `targetUser`, `feedPostId`, `photo`, `conversation`).
 */
@ParseClassName("Report")
class Report : ParseObject() {

    /**
     * Each optional value is written only when non-null, so a missing portal, language, reason or
     * body leaves its column unset.
     */
    private fun init(type: String, portal: Portal?, language: Language?, reason: String?, body: String?) {
        put(KEY_TYPE, type)
        portal?.let { put(KEY_PORTAL, it) }
        language?.let { put(KEY_LANGUAGE, it) }
        reason?.let { put(KEY_REASON, it) }
        body?.let { put(KEY_BODY, it) }
        // The reporter comes from the current session. A Report built while nobody is logged in
        // has no reporter column.
        ParseUser.getCurrentUser()?.let { put(KEY_REPORTER, it) }
    }

    /**
     * Short feedback form: no language and no reason, and the text becomes the body.
     */
    fun initFeedback(portal: Portal?, feedback: String) {
        init(TYPE_FEEDBACK, portal, null, null, feedback)
    }

    fun initFeedback(portal: Portal?, language: Language?, reason: String?, body: String) {
        init(TYPE_FEEDBACK, portal, language, reason, body)
    }

    /**
     * The reason is required here, while the body and topicId are optional.
     */
    fun initTopicComplaint(portal: Portal?, reason: String, body: String?, topicId: String?) {
        init(TYPE_TOPIC_COMPLAINT, portal, null, reason, body)
        topicId?.let { put(KEY_TOPIC_ID, it) }
    }

    fun initUserComplaint(portal: Portal?, language: Language?, userInfo: UserInfo?, user: User?, reason: String?, comment: String) {
        // The user's comment is stored as the body. The target UserInfo and the target User are
        // each written only when given, independently of each other.
        init(TYPE_USER_COMPLAINT, portal, language, reason, comment)
        userInfo?.let { put(KEY_TARGET_USER_INFO, it) }
        user?.let { put(KEY_TARGET_USER, it) }
    }

    internal fun initFeedPostComplaint(feedPostId: String, reason: String, comment: String?) {
        // The internal complaint forms pass no portal or language, so those columns stay unset.
        // Their target fields are non-null parameters and are always written.
        init(TYPE_FEED_POST_COMPLAINT, null, null, reason, comment)
        put(KEY_FEED_POST_ID, feedPostId)
    }

    internal fun initUserProfilePhotoComplaint(targetUserInfo: UserInfo, reason: String, photo: Photo, body: String?) {
        init(TYPE_USER_PROFILE_PHOTO_COMPLAINT, null, null, reason, body)
        put(KEY_TARGET_USER_INFO, targetUserInfo)
        put(KEY_PHOTO, photo)
    }

    internal fun initConversationComplaint(targetUserInfo: UserInfo, reason: String, conversation: Conversation, body: String?) {
        init(TYPE_CONVERSATION_COMPLAINT, null, null, reason, body)
        put(KEY_TARGET_USER_INFO, targetUserInfo)
        put(KEY_CONVERSATION, conversation)
    }

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_PORTAL = "portal"
        const val KEY_LANGUAGE = "language"
        const val KEY_REASON = "reason"
        const val KEY_BODY = "body"
        const val KEY_REPORTER = "reporter"
        const val KEY_TOPIC_ID = "topicId"
        const val KEY_TARGET_USER_INFO = "targetUserInfo"
        const val KEY_TARGET_USER = "targetUser"
        const val KEY_FEED_POST_ID = "feedPostId"
        const val KEY_PHOTO = "photo"
        const val KEY_CONVERSATION = "conversation"

        /**
         * Codes stored under KEY_TYPE, one for each init* method.
         */
        const val TYPE_FEEDBACK = "feedback"
        const val TYPE_TOPIC_COMPLAINT = "topicComplaint"
        const val TYPE_USER_COMPLAINT = "userComplaint"
        const val TYPE_FEED_POST_COMPLAINT = "feedPostComplaint"
        const val TYPE_USER_PROFILE_PHOTO_COMPLAINT = "userProfilePhotoComplaint"
        const val TYPE_CONVERSATION_COMPLAINT = "conversationComplaint"
    }
}
