package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.models.UserInfo
import io.reactivex.Completable
import io.reactivex.Single
import java.util.Date
import com.fenranex.dating.backend.models.UserInfo as BackendUserInfo

/** The logged user's own UserInfo on the server. */
object UserInfoController {

    /** The logged user's UserInfo as the server holds it now. */
    fun getMyUserInfo(): Single<BackendUserInfo> = Single.fromCallable {
        val info = myUser().loadUserInfo(true)
        BackendUserInfo(
            id = info.objectId,
            userId = info.getUser()?.objectId,
            displayName = info.displayName,
            hasProfilePhoto = info.hasProfilePhoto,
            isProfileComplete = info.isProfileComplete,
            isPremium = info.isPremium
        )
    }

    private fun touch(key: String): Completable = Completable.fromAction {
        val info = myUserInfo()
        info.put(key, Date())
        info.save()
    }

    /** Visits to the profile up to now count as seen. */
    fun updateLastProfileVisitsSeenAt(): Completable = touch(UserInfo.KEY_LAST_PROFILE_VISITS_SEEN_AT)

    /** Likes received up to now count as seen. */
    fun updateLastLikedMeSeenAt(): Completable = touch(UserInfo.KEY_LAST_LIKED_ME_SEEN_AT)

    internal fun updateLastMatchesSeenAt(): Completable = touch(UserInfo.KEY_LAST_MATCHES_SEEN_AT)
}
