package com.fenranex.v2.maturedating.base

import com.parse.ParseQuery

/**
 * Data cached for the previous portal or session, dropped when the user switches portal.
 */
object OldAppData {

    fun getInstance(): OldAppData = this

    /** Drops every cached Parse query result, so nothing from the old portal is shown again. */
    fun flush() {
        ParseQuery.clearAllCachedResults()
    }
}
