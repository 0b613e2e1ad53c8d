package com.fenranex.v2.maturedating.base

import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.parse.ParseUser
import io.reactivex.Completable

/**
 * Keeps this device's Parse `_Installation` up to date: its push token, its portal and the user
 * (and the user's public UserInfo) signed in on it.
 */
object InstallationManager {

    const val KEY_PORTAL = "portal"
    const val KEY_USER = "user"
    const val KEY_USER_INFO = "userInfo"

    /** Stores the push token on the installation; the caller queues the save (InstallationTokenWorker). */
    fun saveOnFirebaseMessagingSystem(token: String) {
        val installation = InstallationSharePreferences.getCurrentInstallation()
        installation.pushType = "gcm"
        installation.deviceToken = token
    }

    /** Blocking save of the installation with the new portal. */
    fun updatePortal(portal: Portal): Completable = Completable.fromAction {
        val installation = InstallationSharePreferences.getCurrentInstallation()
        installation.put(KEY_PORTAL, portal)
        installation.save()
    }

    /** Blocking save of the installation with the signed-in user and his UserInfo. */
    fun saveAfterLogin(): Completable = Completable.fromAction {
        val installation = InstallationSharePreferences.getCurrentInstallation()
        val user = ParseUser.getCurrentUser()
        if (user != null) {
            installation.put(KEY_USER, user)
            user.getParseObject(User.KEY_USER_INFO)?.let { installation.put(KEY_USER_INFO, it) }
        }
        // A new installation gets the portal it is served (the App's default), so the language screen knows the current one.
        if (installation.portalId == null) installation.put(KEY_PORTAL, Application.instance.getPortalAsync().blockingGet())
        installation.save()
    }

    /** Detaches the user from this device (logout): the change is saved when the server can be reached. */
    fun removeUser() {
        val installation = InstallationSharePreferences.getCurrentInstallation()
        installation.remove(KEY_USER)
        installation.remove(KEY_USER_INFO)
        installation.saveEventually()
    }
}
