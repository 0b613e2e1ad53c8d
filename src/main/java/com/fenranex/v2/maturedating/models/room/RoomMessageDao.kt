/*
 * Room access to room_messages, always scoped by the indexed conversationId column. It gives a
 * live list, the single newest and oldest message by createdAt, and a bulk insert in which a row
 * whose messageId already exists is replaced.
 */
package com.fenranex.v2.maturedating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class RoomMessageDao {

    /** A conversation's messages, newest first. */
    @Query("SELECT * FROM room_messages WHERE conversationId = :conversationId ORDER BY createdAt DESC")
    abstract fun findLive(conversationId: String): LiveData<List<RoomMessage>>

    /**
     * Null for a conversation with no stored messages. SQLite sorts a null createdAt below every
     * date, so such a row is never picked here while dated rows exist, though findOldest can
     * return it.
     */
    @Query("SELECT * FROM room_messages WHERE conversationId = :conversationId ORDER BY createdAt DESC LIMIT 1")
    abstract fun findNewest(conversationId: String): RoomMessage?

    @Query("SELECT * FROM room_messages WHERE conversationId = :conversationId ORDER BY createdAt ASC LIMIT 1")
    abstract fun findOldest(conversationId: String): RoomMessage?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsert(messages: List<RoomMessage>)
}
