package com.fenranex.v2.maturedating.models.room

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenranex.v2.maturedating.base.Application

/** The device copy of the logged user's conversations and messages (built by Application). */
@Database(entities = [RoomConversation::class, RoomMessage::class], version = 1, exportSchema = false)
@TypeConverters(DateConverters::class)
abstract class BaseRoomDatabase : RoomDatabase() {

    abstract fun roomConversationDao(): RoomConversationDao

    abstract fun roomMessageDao(): RoomMessageDao

    companion object {
        const val NAME = "app_database"

        /** Blocking: empties every table (call it off the main thread). */
        @JvmStatic
        fun removeAllTablesData() {
            Application.database.clearAllTables()
        }
    }
}
