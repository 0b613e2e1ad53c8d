package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * One row per visitor and visited profile (public read, visitor write): `visitorUserInfo` looked at
 * `visitedUserInfo` `count` times; `updatedAt` is the latest visit.
 */
@ParseClassName("ProfileVisit")
class ProfileVisit : ParseObject() {
    companion object {
        const val KEY_VISITOR_USER_INFO = "visitorUserInfo"
        const val KEY_VISITED_USER_INFO = "visitedUserInfo"
        const val KEY_COUNT = "count"
    }
}
