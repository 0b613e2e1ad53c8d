/*
 * Keeps the signed-in user's id and session token in a private SharedPreferences file, obtained
 * through Application.instance on every access. getCurrentUser returns a new CurrentUser wrapper
 * on each call. Its properties read and write that same file directly, so all wrappers see the
 * same values, and clear empties the whole file.
 */
package com.fenranex.v2.maturedating.models.sharepreferences

import android.content.Context
import android.content.SharedPreferences
import com.fenranex.v2.maturedating.base.Application

/**
 * The signed-in user's id and session token, kept in SharedPreferences.
 */
object UserSharePreferences {

    private const val FILE = "user_share_preferences"
    private const val KEY_USER_ID = "userId"
    private const val KEY_SESSION_TOKEN = "sessionToken"

    private fun preferences(): SharedPreferences =
        Application.instance.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getCurrentUser(): CurrentUser = CurrentUser(preferences())

    /** Forgets the stored user (logout). */
    @JvmStatic
    fun clear() {
        // apply writes to disk asynchronously but clears the in-memory values at once, so getters
        // called right after return null.
        preferences().edit().clear().apply()
    }

    class CurrentUser internal constructor(private val preferences: SharedPreferences) {

        /**
         * Storing null works like removing the key, so the getter then returns null.
         */
        var userId: String?
            get() = preferences.getString(KEY_USER_ID, null)
            set(value) = preferences.edit().putString(KEY_USER_ID, value).apply()

        var sessionToken: String?
            get() = preferences.getString(KEY_SESSION_TOKEN, null)
            set(value) = preferences.edit().putString(KEY_SESSION_TOKEN, value).apply()
    }
}
