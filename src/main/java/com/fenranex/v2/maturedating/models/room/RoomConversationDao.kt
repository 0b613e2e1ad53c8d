/*
 * Room access to the room_conversations table. It offers live and one-shot lists ordered by
 * updatedAt, lookups for a single row, a bulk insert that replaces on conflict, and an unread
 * reset and a delete, both keyed by conversationId. findSingle wraps the blocking findAll, so the
 * query runs only when the Single is subscribed, on whatever scheduler the caller picks.
 */
package com.fenranex.v2.maturedating.models.room

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import io.reactivex.Single

@Dao
abstract class RoomConversationDao {

    /** Newest activity first. */
    @Query("SELECT * FROM room_conversations ORDER BY updatedAt DESC")
    abstract fun findLive(): LiveData<List<RoomConversation>>

    /**
     * Same order as findLive, but a blocking read that runs on the calling thread; an empty table
     * gives an empty list.
     */
    @Query("SELECT * FROM room_conversations ORDER BY updatedAt DESC")
    abstract fun findAll(): List<RoomConversation>

    /** [findAll] as a Single (run it on a background scheduler). */
    fun findSingle(): Single<List<RoomConversation>> = Single.fromCallable { findAll() }

    /**
     * Null when no row has that id.
     */
    @Query("SELECT * FROM room_conversations WHERE conversationId = :conversationId")
    abstract fun findById(conversationId: String): RoomConversation?

    @Query("SELECT * FROM room_conversations ORDER BY updatedAt DESC LIMIT 1")
    abstract fun findNewest(): RoomConversation?

    @Query("SELECT * FROM room_conversations ORDER BY updatedAt ASC LIMIT 1")
    abstract fun findOldest(): RoomConversation?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun upsert(conversations: List<RoomConversation>)

    /**
     * Only the counter changes and updatedAt stays, so the row keeps its place in the ordered
     * lists; an unknown id updates no rows.
     */
    @Query("UPDATE room_conversations SET unreadMessagesCount = 0 WHERE conversationId = :conversationId")
    abstract fun markRead(conversationId: String)

    @Query("DELETE FROM room_conversations WHERE conversationId = :conversationId")
    abstract fun delete(conversationId: String)
}
