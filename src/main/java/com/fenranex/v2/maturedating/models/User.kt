package com.fenranex.v2.maturedating.models

import com.parse.FindCallback
import com.parse.GetCallback
import com.parse.ParseACL
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The account (`_User`, readable by its owner only). What other users may see lives on its
 * public [UserInfo] (pointer `userInfo`); a User reached through another user's UserInfo or
 * Notification carries that UserInfo in [publicInfo], so its name and photo can be read too.
 */
@ParseClassName("_User")
class User : ParseUser() {

    /** The public UserInfo this (possibly unreadable) user was reached through. */
    @JvmField
    var publicInfo: UserInfo? = null

    /**
     * Another user's `_User` row cannot be fetched (private), so with his public UserInfo at hand
     * his data counts as available (fetchIfNeeded answers at once).
     */
    override fun isDataAvailable(): Boolean = super.isDataAvailable() || publicInfo?.isDataAvailable == true

    private val readableInfo: UserInfo?
        get() {
            publicInfo?.let { if (it.isDataAvailable) return it }
            if (super.isDataAvailable() && has(KEY_USER_INFO)) {
                val own = getParseObject(KEY_USER_INFO) as UserInfo?
                if (own != null && own.isDataAvailable) return own
            }
            return null
        }

    val displayName: String?
        get() = readableInfo?.displayName

    @get:JvmName("profilePhotoProp")
    val profilePhoto: Photo?
        get() = readableInfo?.profilePhoto

    fun getProfilePhoto(): Photo? = profilePhoto

    /** Known adult by the age on the user's profile. */
    val isAdult: Boolean
        get() = (readableInfo?.age ?: 0) >= 18

    @get:JvmName("userInfoAsyncProp")
    val userInfoAsync: Single<UserInfo>
        get() = getUserInfoAsync(false)

    fun getUserInfoAsync(): Single<UserInfo> = getUserInfoAsync(false)

    /** The user's UserInfo, fetched from the server when networkOnly or not loaded yet. */
    fun getUserInfoAsync(networkOnly: Boolean): Single<UserInfo> =
        Single.fromCallable { loadUserInfo(networkOnly) }

    /** Delivers the user's UserInfo (creating it on first use) on the main thread. */
    fun getUserInfo(callback: GetCallback<UserInfo>) {
        getUserInfoAsync(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.done(it, null) }, { callback.done(null, it.toParseException()) })
    }

    /**
     * Blocking. Loads this user's UserInfo: the pointer on the user, else the row pointing at the
     * user, else a new row (public read, owner write). A network load also marks the user active
     * now and refreshes the matches count.
     */
    @Synchronized
    internal fun loadUserInfo(networkOnly: Boolean): UserInfo {
        var info = if (has(KEY_USER_INFO)) getParseObject(KEY_USER_INFO) as UserInfo? else null
        if (info != null && info.isDataAvailable && !networkOnly) return info
        if (info != null) {
            info.fetch<UserInfo>()
        } else {
            info = ParseQuery.getQuery(UserInfo::class.java).whereEqualTo(UserInfo.KEY_USER, this)
                .setLimit(1).find().firstOrNull()
            if (info == null) {
                info = UserInfo()
                info.put(UserInfo.KEY_USER, this)
                // Stored from the start: a query on a column no row has yet finds nothing.
                info.put(UserInfo.KEY_BANNED, false)
                info.put(UserInfo.KEY_ADMIN, false)
                info.put(UserInfo.KEY_SETTINGS_DISCOVERY_ENABLE, true)
                info.acl = ParseACL(this).apply { publicReadAccess = true }
                info.save()
            }
            put(KEY_USER_INFO, info)
            save()
        }
        val matches = ParseQuery.getQuery(Match::class.java).whereContainedIn(Match.KEY_USER_IDS, listOf(objectId)).count()
        info.put(UserInfo.KEY_MATCHES_COUNT, matches)
        info.put(UserInfo.KEY_LAST_ACTIVE_AT, java.util.Date())
        info.saveInBackground()
        return info
    }

    /** The users this user blocked, newest first, 20 a page. */
    fun findBlockedUsers(page: Int, callback: FindCallback<Blocked>) {
        ParseQuery.getQuery(Blocked::class.java)
            .whereEqualTo(Blocked.KEY_USER, this)
            .include(Blocked.KEY_BLOCKED_USER_INFO)
            .include(Blocked.KEY_BLOCKED_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending("createdAt")
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
            .findInBackground(callback)
    }

    companion object {
        const val KEY_USER_INFO = "userInfo"
        private const val PAGE_SIZE = 20

        fun isLogged(): Boolean = getLoggedUser() != null

        @get:JvmName("isLoggedProp")
        val isLogged: Boolean
            get() = isLogged()

        fun getLoggedUser(): User? = ParseUser.getCurrentUser() as User?

        @get:JvmName("loggedUserProp")
        val loggedUser: User?
            get() = getLoggedUser()

        fun getLoggedUserAsync(): Single<User> = Single.fromCallable {
            getLoggedUser() ?: throw ParseException(ParseException.INVALID_SESSION_TOKEN, "Not logged in")
        }

        /** Another user, read through his public UserInfo (other users' `_User` rows are private). */
        fun find(userId: String, callback: GetCallback<User>) {
            ParseQuery.getQuery(UserInfo::class.java)
                .whereEqualTo(UserInfo.KEY_USER, ParseObject.createWithoutData(User::class.java, userId))
                .include(UserInfo.KEY_PROFILE_PHOTO)
                .getFirstInBackground { info, e -> callback.done(info?.user, e) }
        }
    }
}

internal fun Throwable.toParseException(): ParseException =
    this as? ParseException ?: ParseException(ParseException.OTHER_CAUSE, message ?: toString())
