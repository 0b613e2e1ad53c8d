package com.fenranex.v2.maturedating.models

import com.parse.GetCallback
import com.parse.ParseClassName
import com.parse.ParseObject
import com.parse.ParseQuery
import java.util.Date

/**
 * Something that happened to `owner` (the receiving `_User`): `type` (e.g. "newProfileVisited"),
 * done by `user` whose public data is `userInfo`; `lastUpdatedAt` is when it last happened.
 */
@ParseClassName("Notification")
class Notification : ParseObject() {

    val type: String
        get() = getString(KEY_TYPE) ?: ""

    /** The user who caused it, readable through his UserInfo. */
    val user: User
        get() {
            val user = getParseUser(KEY_USER) as User
            if (user.publicInfo == null) user.publicInfo = getParseObject(KEY_USER_INFO) as UserInfo?
            return user
        }

    val lastUpdatedAt: Date
        get() = getDate(KEY_LAST_UPDATED_AT) ?: updatedAt ?: createdAt ?: Date()

    companion object {
        const val KEY_TYPE = "type"
        const val KEY_OWNER = "owner"
        const val KEY_USER = "user"
        const val KEY_USER_INFO = "userInfo"
        const val KEY_LAST_UPDATED_AT = "lastUpdatedAt"

        fun find(notificationId: String, callback: GetCallback<Notification>) {
            ParseQuery.getQuery(Notification::class.java)
                .include(KEY_USER_INFO)
                .include(KEY_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
                .getInBackground(notificationId, callback)
        }
    }
}
