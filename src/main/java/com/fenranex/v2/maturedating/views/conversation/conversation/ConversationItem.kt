package com.fenranex.v2.maturedating.views.conversation.conversation

import com.fenranex.v2.maturedating.models.room.RoomMessage

/**
 * One message row. Conversations here are between two users, so every row is a NORMAL one.
 */
class ConversationItem(val message: RoomMessage) {

    enum class Type {
        NORMAL, GROUP
    }

    val type: Type = Type.NORMAL
}
