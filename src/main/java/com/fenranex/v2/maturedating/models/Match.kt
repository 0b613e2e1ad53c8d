package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Two users who liked each other (read/write for both): `userIds` (`_User` ids), `pair` (see
 * [Conversation.pairOf]) and `userInfos`.
 */
@ParseClassName("Match")
class Match : ParseObject() {
    companion object {
        const val KEY_USER_IDS = "userIds"
        const val KEY_PAIR = "pair"
        const val KEY_USER_INFOS = "userInfos"
    }
}
