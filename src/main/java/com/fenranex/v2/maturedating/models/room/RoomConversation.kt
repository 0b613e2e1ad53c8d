package com.fenranex.v2.maturedating.models.room

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import java.util.Date

/** A conversation of the logged user as stored on the device, seen from his side. */
@Entity(tableName = "room_conversations")
data class RoomConversation(
    @PrimaryKey val conversationId: String,
    /** The other user's UserInfo id, `_User` id, name and photo. */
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
    val unreadMessagesCount: Int,
    val favorite: Boolean
) {
    fun toNormalConversation(): NormalConversation = NormalConversation(
        conversationId = conversationId,
        userInfoId = userInfoId,
        userId = userId,
        displayName = displayName,
        profilePhotoThumbnailUrl = profilePhotoThumbnailUrl,
        lastMessageBody = lastMessageBody,
        lastMessageType = lastMessageType,
        lastMessageUserId = lastMessageUserId,
        lastMessageReceivedAt = lastMessageReceivedAt,
        updatedAt = updatedAt,
        unreadMessagesCount = unreadMessagesCount,
        favorite = favorite
    )
}
