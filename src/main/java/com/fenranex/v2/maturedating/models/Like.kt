package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * A like-or-not answer (public read, owner write): `fromUserInfo` (`_User` id `fromUserId`) answered
 * `liked` about `toUserInfo` (its id also in `toUserInfoId`). Two likes of each other make a [Match].
 */
@ParseClassName("Like")
class Like : ParseObject() {
    companion object {
        const val KEY_FROM_USER_INFO = "fromUserInfo"
        const val KEY_FROM_USER_ID = "fromUserId"
        const val KEY_TO_USER_INFO = "toUserInfo"
        const val KEY_TO_USER_INFO_ID = "toUserInfoId"
        const val KEY_LIKED = "liked"
    }
}
