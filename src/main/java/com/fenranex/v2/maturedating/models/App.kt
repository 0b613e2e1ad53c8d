package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * The app's configuration row: its `portals` (array of Portal pointers) and `defaultPortal`.
 * Query with include("portals"), include("portals.language"), include("defaultPortal"),
 * include("defaultPortal.language").
 */
@ParseClassName("App")
class App : ParseObject() {

    val portals: List<Portal>?
        get() = getList<Portal>(KEY_PORTALS)

    val defaultPortal: Portal
        get() = getParseObject(KEY_DEFAULT_PORTAL) as Portal

    companion object {
        const val KEY_PORTALS = "portals"
        const val KEY_DEFAULT_PORTAL = "defaultPortal"
    }
}
