package com.fenranex.v2.maturedating.models.room

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import java.util.Date

/** A message as stored on the device. */
@Entity(tableName = "room_messages", indices = [Index("conversationId")])
data class RoomMessage(
    @PrimaryKey val messageId: String,
    val conversationId: String,
    /** The sender's `_User` id. */
    val userId: String,
    /** "text", "photo" or "video". */
    val type: String,
    val body: String?,
    val photoId: String?,
    val photoThumbnailUrl: String?,
    val photoOriginalUrl: String?,
    val videoId: String?,
    val createdAt: Date?,
    val read: Boolean
)
