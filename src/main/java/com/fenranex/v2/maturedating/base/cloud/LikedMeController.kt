/*
 * Reads positive Likes aimed at the logged user's UserInfo through one shared query. It returns
 * them either as pages of the likers' profiles or as a count of those newer than his last-seen
 * date.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.models.Like
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import io.reactivex.Single
import com.fenranex.dating.backend.models.DiscoveryUser as BackendDiscoveryUser

/** Users who liked the logged user. */
object LikedMeController {

    /**
     * Dislikes are excluded, so neither the list nor the count includes them.
     */
    private fun query(info: UserInfo): ParseQuery<Like> =
        ParseQuery.getQuery(Like::class.java)
            .whereEqualTo(Like.KEY_TO_USER_INFO, info)
            .whereEqualTo(Like.KEY_LIKED, true)

    /** The users who liked the logged user, the latest like first. */
    fun findLikedMe(page: Int): Single<List<BackendDiscoveryUser>> = Single.fromCallable {
        // Likes whose liker UserInfo is missing are dropped, so a page can be shorter than
        // PAGE_SIZE.
        query(myUserInfo())
            .include(Like.KEY_FROM_USER_INFO)
            .include(Like.KEY_FROM_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending("createdAt")
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
            .find()
            .mapNotNull { (it.getParseObject(Like.KEY_FROM_USER_INFO) as UserInfo?)?.toBackendDiscoveryUser() }
    }

    /** Likes received since the user last looked at them. */
    fun unseenCount(): Single<Int> = Single.fromCallable {
        val info = myUserInfo()
        val query = query(info)
        // With no seen date yet, every like counts.
        info.getDate(UserInfo.KEY_LAST_LIKED_ME_SEEN_AT)?.let { query.whereGreaterThan("createdAt", it) }
        query.count()
    }
}
