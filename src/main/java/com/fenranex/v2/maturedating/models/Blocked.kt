package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * `user` (a `_User`) blocked the user whose public data is `blockedUserInfo` (its id also in
 * `blockedUserInfoId`). Readable by the blocker only.
 */
@ParseClassName("Blocked")
class Blocked : ParseObject() {

    val blockedUserInfo: UserInfo?
        get() = getParseObject(KEY_BLOCKED_USER_INFO) as UserInfo?

    val blockedUserInfoId: String?
        get() = getString(KEY_BLOCKED_USER_INFO_ID)

    companion object {
        const val KEY_USER = "user"
        const val KEY_BLOCKED_USER_INFO = "blockedUserInfo"
        const val KEY_BLOCKED_USER_INFO_ID = "blockedUserInfoId"
    }
}
