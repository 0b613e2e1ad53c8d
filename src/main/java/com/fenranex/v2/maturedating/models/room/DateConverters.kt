package com.fenranex.v2.maturedating.models.room

import androidx.room.TypeConverter
import java.util.Date

/** Dates are stored as epoch milliseconds. */
class DateConverters {
    @TypeConverter
    fun toDate(millis: Long?): Date? = millis?.let { Date(it) }

    @TypeConverter
    fun toMillis(date: Date?): Long? = date?.time
}
