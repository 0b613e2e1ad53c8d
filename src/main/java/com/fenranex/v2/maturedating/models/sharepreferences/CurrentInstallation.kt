package com.fenranex.v2.maturedating.models.sharepreferences

import com.parse.ParseClassName
import com.parse.ParseInstallation

/**
 * This device's `_Installation` (registered as the Parse subclass of `_Installation` by the
 * Application), with the id of the portal it belongs to.
 */
@ParseClassName("_Installation")
class CurrentInstallation : ParseInstallation() {

    val portalId: String?
        get() = getParseObject(KEY_PORTAL)?.objectId

    companion object {
        const val KEY_PORTAL = "portal"
    }
}
