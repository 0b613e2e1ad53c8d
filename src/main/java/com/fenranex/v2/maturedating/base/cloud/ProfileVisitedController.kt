/*
 * Keeps one ProfileVisit row per visitor and visited profile, and reads the rows back for the
 * visited user. visitProfile bumps that row's count, which also moves its updatedAt, then saves a
 * Notification for the profile's owner. findProfileVisits orders by that updatedAt, and
 * countUnseenProfileVisits compares it with the owner's last-seen date. A repeat visit therefore
 * shows up again as new.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.dating.backend.models.ProfileVisit as BackendProfileVisit
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.ProfileVisit
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Completable
import io.reactivex.Single
import org.joda.time.DateTime
import java.util.Date

/** Visits to profiles. */
object ProfileVisitedController {

    /**
     * Records that the logged user looked at a profile (once per visitor, refreshed on each visit)
     * and tells its owner with a "newProfileVisited" [Notification].
     */
    fun visitProfile(userInfoId: String): Completable = Completable.fromAction {
        val user = myUser()
        val me = myUserInfo()
        // Looking at one's own profile records nothing.
        if (me.objectId == userInfoId) return@fromAction
        val visited = ParseQuery.getQuery(UserInfo::class.java).get(userInfoId)
        val owner = visited.getUser()

        // An earlier visit is reused, so the same visitor never adds a second row.
        val visit = ParseQuery.getQuery(ProfileVisit::class.java)
            .whereEqualTo(ProfileVisit.KEY_VISITOR_USER_INFO, me)
            .whereEqualTo(ProfileVisit.KEY_VISITED_USER_INFO, visited)
            .setLimit(1).find().firstOrNull()
            ?: ProfileVisit().apply {
                put(ProfileVisit.KEY_VISITOR_USER_INFO, me)
                put(ProfileVisit.KEY_VISITED_USER_INFO, visited)
                acl = ParseACL(user).apply { publicReadAccess = true }
            }
        // On a new row the count starts from zero, so the first visit stores 1.
        visit.increment(ProfileVisit.KEY_COUNT)
        visit.save()

        // A new Notification is saved on every visit, even when the visit row already existed.
        val notification = Notification()
        notification.put(Notification.KEY_TYPE, "newProfileVisited")
        notification.put(Notification.KEY_OWNER, owner)
        notification.put(Notification.KEY_USER, user)
        notification.put(Notification.KEY_USER_INFO, me)
        notification.put(Notification.KEY_LAST_UPDATED_AT, Date())
        // The visitor owns the notification, and the profile owner gets read and write access to
        // it.
        notification.acl = ParseACL(user).apply {
            setReadAccess(owner.objectId, true)
            setWriteAccess(owner.objectId, true)
        }
        notification.save()
    }

    /** The visitors of the logged user's profile, the latest visit first. */
    fun findProfileVisits(page: Int): Single<List<BackendProfileVisit>> = Single.fromCallable {
        ParseQuery.getQuery(ProfileVisit::class.java)
            .whereEqualTo(ProfileVisit.KEY_VISITED_USER_INFO, myUserInfo())
            .include(ProfileVisit.KEY_VISITOR_USER_INFO)
            .include(ProfileVisit.KEY_VISITOR_USER_INFO + "." + UserInfo.KEY_PROFILE_PHOTO)
            .orderByDescending("updatedAt")
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
            .find()
            .mapNotNull { visit ->
                (visit.getParseObject(ProfileVisit.KEY_VISITOR_USER_INFO) as UserInfo?)?.let {
                    // The date shown is the latest visit, not the first one.
                    BackendProfileVisit(visit.objectId, DateTime(visit.updatedAt), it.toBackendDiscoveryUser())
                }
            }
    }

    /** Visitors who came since the user last looked at his visits. */
    fun countUnseenProfileVisits(): Single<Int> = Single.fromCallable {
        val info = myUserInfo()
        val query = ParseQuery.getQuery(ProfileVisit::class.java).whereEqualTo(ProfileVisit.KEY_VISITED_USER_INFO, info)
        // With no seen date yet, every visitor counts.
        info.getDate(UserInfo.KEY_LAST_PROFILE_VISITS_SEEN_AT)?.let { query.whereGreaterThan("updatedAt", it) }
        query.count()
    }
}
