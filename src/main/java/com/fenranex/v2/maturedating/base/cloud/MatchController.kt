/*
 * Reads Match rows whose user list holds the logged user's id. It pages them into MatchedMe
 * entries or counts those made since his last-seen date. Marking them as seen goes through
 * UserInfoController.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.dating.backend.models.MatchedMe
import com.fenranex.v2.maturedating.models.Match
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import io.reactivex.Completable
import io.reactivex.Single
import org.joda.time.DateTime

/** The logged user's matches (users who liked each other). */
object MatchController {

    /**
     * An array field tested against a one-element list matches the rows whose user ids include the
     * logged user.
     */
    private fun query(): ParseQuery<Match> =
        ParseQuery.getQuery(Match::class.java).whereContainedIn(Match.KEY_USER_IDS, listOf(myUser().objectId))

    /** The logged user's matches, newest first. */
    fun findMatches(page: Int): Single<List<MatchedMe>> = Single.fromCallable {
        val myUserId = myUser().objectId
        query()
            .include(Match.KEY_USER_INFOS)
            .include(Match.KEY_USER_INFOS + "." + UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending("createdAt")
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
            .find()
            .mapNotNull { match ->
                val other = match.getList<UserInfo>(Match.KEY_USER_INFOS)
                    ?.firstOrNull { it.isDataAvailable && it.getUser()?.objectId != myUserId }
                // The other member is the first fetched UserInfo whose user is not the logged one;
                // a match without one is left out.
                other?.let { MatchedMe(match.objectId, DateTime(match.createdAt), it.toBackendDiscoveryUser()) }
            }
    }

    /** Matches made since the user last looked at them. */
    fun unseenCount(): Single<Int> = Single.fromCallable {
        val info = myUserInfo()
        val query = query()
        // With no seen date yet, all his matches count.
        info.getDate(UserInfo.KEY_LAST_MATCHES_SEEN_AT)?.let { query.whereGreaterThan("createdAt", it) }
        query.count()
    }

    /** Matches made up to now count as seen. */
    fun updateLastSeenAt(): Completable = UserInfoController.updateLastMatchesSeenAt()
}
