package com.fenranex.v2.maturedating.models.sharepreferences

import com.parse.ParseInstallation

/**
 * This device's Parse installation (kept on disk by the Parse SDK), as
 * `InstallationSharePreferences.currentInstallation` or `getCurrentInstallation()`.
 */
object InstallationSharePreferences {

    @JvmStatic
    fun getCurrentInstallation(): CurrentInstallation =
        ParseInstallation.getCurrentInstallation() as CurrentInstallation

    @get:JvmName("currentInstallationProp")
    val currentInstallation: CurrentInstallation
        get() = getCurrentInstallation()
}
