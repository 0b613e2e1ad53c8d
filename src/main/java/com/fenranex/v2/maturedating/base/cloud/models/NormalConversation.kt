package com.fenranex.v2.maturedating.base.cloud.models

import java.util.Date

/** A conversation row of the logged user, seen from his side (the other user's name and photo). */
data class NormalConversation(
    val conversationId: String,
    val userInfoId: String?,
    val userId: String?,
    val displayName: String?,
    val profilePhotoThumbnailUrl: String?,
    val lastMessageBody: String?,
    /** "text", "photo" or "video". */
    val lastMessageType: String?,
    val lastMessageUserId: String?,
    val lastMessageReceivedAt: Date?,
    val updatedAt: Date?,
    val unreadMessagesCount: Int?,
    val favorite: Boolean
)
