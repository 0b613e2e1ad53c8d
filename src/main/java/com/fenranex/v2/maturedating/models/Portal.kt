package com.fenranex.v2.maturedating.models

import com.parse.FindCallback
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery

/**
 * One language edition of the app: its `language` (pointer, include it when querying) and the
 * flags `disableReplyRequireForDiscovery` and `forceAdult`.
 */
@ParseClassName("Portal")
class Portal : ParseObject() {

    val language: Language
        get() = getParseObject(KEY_LANGUAGE) as Language

    fun disableReplyRequireForDiscovery(): Boolean = getBoolean(KEY_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY)

    fun forceAdult(): Boolean = getBoolean(KEY_FORCE_ADULT)

    /** Banned users, newest first, 20 a page. */
    fun findBannedUsers(page: Int, callback: FindCallback<UserInfo>) {
        ParseQuery.getQuery(UserInfo::class.java)
            .whereEqualTo(UserInfo.KEY_BANNED, true)
            .include(UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending("updatedAt")
            .setSkip(page * 20)
            .setLimit(20)
            .findInBackground(callback)
    }

    companion object {
        const val KEY_LANGUAGE = "language"
        const val KEY_DISABLE_REPLY_REQUIRE_FOR_DISCOVERY = "disableReplyRequireForDiscovery"
        const val KEY_FORCE_ADULT = "forceAdult"
    }
}
