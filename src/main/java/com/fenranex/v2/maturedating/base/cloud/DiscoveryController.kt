/*
 * Builds discovery pages and records likes against Parse, each inside a blocking callable wrapped
 * in a Single. findDiscoveryUsers turns the logged user's discovery settings into constraints on
 * one UserInfo query, pages it, then drops blocked users on the device. likeOrNot always saves a
 * Like. For a positive one it checks for the reverse like and creates a shared Match once per
 * pair.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.models.Blocked
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Like
import com.fenranex.v2.maturedating.models.Match
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import com.fenranex.dating.backend.models.DiscoveryUser as BackendDiscoveryUser

/** Finding other users by the logged user's discovery settings, and liking them (or not). */
object DiscoveryController {

    /**
     * Users the logged user may discover: discoverable, not banned, of the genders, ages and
     * distance he chose, of the profile filters he set, not yet answered and not blocked; nearest (or most recently active) first.
     */
    fun findDiscoveryUsers(page: Int): Single<List<BackendDiscoveryUser>> = Single.fromCallable {
        // Every setting below is read from this one fetched UserInfo. The Like subquery leaves out
        // anyone he already answered, whether he liked them or not.
        val me = myUserInfo()
        val query = ParseQuery.getQuery(UserInfo::class.java)
            .whereNotEqualTo(UserInfo.KEY_USER, myUser())
            .whereNotEqualTo(UserInfo.KEY_SETTINGS_DISCOVERY_ENABLE, false)
            .whereNotEqualTo(UserInfo.KEY_BANNED, true)
            .whereGreaterThanOrEqualTo(UserInfo.KEY_AGE, me.settingsDiscoveryAgeMin)
            .whereDoesNotMatchKeyInQuery(
                "objectId", Like.KEY_TO_USER_INFO_ID,
                ParseQuery.getQuery(Like::class.java).whereEqualTo(Like.KEY_FROM_USER_INFO, me)
            )
            .include(UserInfo.KEY_PROFILE_PHOTO)
            .setSkip(page * PAGE_SIZE)
            .setLimit(PAGE_SIZE)
        // An upper age of 65 or more sets no upper bound: 50 keeps ages up to 50, while 65 keeps
        // every age from the minimum up.
        if (me.settingsDiscoveryAgeMax < 65) query.whereLessThanOrEqualTo(UserInfo.KEY_AGE, me.settingsDiscoveryAgeMax)
        // Both flags on, or both off, add no gender constraint; showing only men keeps
        // GENDER_MALE.
        if (me.settingsDiscoveryShowMen != me.settingsDiscoveryShowWomen) {
            query.whereEqualTo(UserInfo.KEY_GENDER, if (me.settingsDiscoveryShowMen) UserInfo.GENDER_MALE else UserInfo.GENDER_FEMALE)
        }
        // The profile filters PreferencesActivity saves ("any" or unset: no filter).
        me.settingsDiscoveryFilterMaritalStatus?.takeIf { it != UserInfo.STATUS_ANY }?.let { query.whereEqualTo(UserInfo.KEY_MARITAL_STATUS, it) }
        me.settingsDiscoveryFilterLookingFor?.takeIf { it != UserInfo.STATUS_ANY }?.let { query.whereEqualTo(UserInfo.KEY_LOOKING_FOR_RELATIONSHIP, it) }
        // The setting holds a status, but the stored field is compared as a Boolean: STATUS_YES
        // asks for true, and any other status except STATUS_ANY asks for false.
        me.settingsDiscoveryFilterChildren?.takeIf { it != UserInfo.STATUS_ANY }?.let { query.whereEqualTo(UserInfo.KEY_CHILDREN, it == UserInfo.STATUS_YES) }
        val location = me.location
        // Without a location, or with ANY_DISTANCE, there is no radius and the order falls back to
        // the latest activity.
        if (location != null && me.settingsDiscoveryDistance != UserInfo.ANY_DISTANCE) {
            query.whereWithinKilometers(UserInfo.KEY_LOCATION, location, me.settingsDiscoveryDistance.toDouble())
        } else {
            query.orderByDescending(UserInfo.KEY_LAST_ACTIVE_AT)
        }
        // At most 1000 blocks are read. They are removed after the page was fetched, so a page can
        // hold fewer than PAGE_SIZE users.
        val blocked = ParseQuery.getQuery(Blocked::class.java).whereEqualTo(Blocked.KEY_USER, myUser())
            .setLimit(1000).find().mapNotNull { it.blockedUserInfoId }.toSet()
        query.find().filter { it.objectId !in blocked }.map { it.toBackendDiscoveryUser() }
    }

    /** One user's public profile. */
    fun getDiscoveryUser(userInfoId: String): Single<BackendDiscoveryUser> = Single.fromCallable {
        ParseQuery.getQuery(UserInfo::class.java).include(UserInfo.KEY_PROFILE_PHOTO).get(userInfoId).toBackendDiscoveryUser()
    }

    /**
     * Saves the logged user's answer about a user. Emits true when it is a like that the other
     * user already gave back: then both have a [Match].
     */
    fun likeOrNot(userInfoId: String, liked: Boolean): Single<Boolean> = Single.fromCallable {
        val user = myUser()
        val me = myUserInfo()
        // A pointer without data; it is fetched only further down, when a match may be made.
        val target = ParseObject.createWithoutData(UserInfo::class.java, userInfoId)
        val like = Like()
        like.put(Like.KEY_FROM_USER_INFO, me)
        like.put(Like.KEY_FROM_USER_ID, user.objectId)
        like.put(Like.KEY_TO_USER_INFO, target)
        like.put(Like.KEY_TO_USER_INFO_ID, userInfoId)
        like.put(Like.KEY_LIKED, liked)
        // The Like belongs to its author and anyone may read it, so the other user's reverse-like
        // check below can find it.
        like.acl = ParseACL(user).apply { publicReadAccess = true }
        like.save()
        // A dislike is saved too, which keeps that user out of later discovery pages through the
        // Like subquery.
        if (!liked) return@fromCallable false

        val likedBack = ParseQuery.getQuery(Like::class.java)
            .whereEqualTo(Like.KEY_FROM_USER_INFO, target)
            .whereEqualTo(Like.KEY_TO_USER_INFO, me)
            .whereEqualTo(Like.KEY_LIKED, true)
            .count() > 0
        if (!likedBack) return@fromCallable false

        // The target's owning User id is known only after fetching the UserInfo.
        val otherUserId = target.fetchIfNeeded<UserInfo>().getUser().objectId
        val userIds = listOf(user.objectId, otherUserId)
        // One Match per pair: when one already exists nothing is saved, and the answer is still
        // true.
        if (ParseQuery.getQuery(Match::class.java).whereEqualTo(Match.KEY_PAIR, Conversation.pairOf(userIds)).count() == 0) {
            val match = Match()
            match.put(Match.KEY_USER_IDS, userIds)
            match.put(Match.KEY_PAIR, Conversation.pairOf(userIds))
            match.put(Match.KEY_USER_INFOS, listOf(me, target))
            match.acl = ParseACL().apply {
                for (id in userIds) {
                    setReadAccess(id, true)
                    setWriteAccess(id, true)
                }
            }
            match.save()
            // Only the logged user's own matches count is raised, and its save runs in the
            // background without being awaited.
            me.increment(UserInfo.KEY_MATCHES_COUNT)
            me.saveInBackground()
        }
        true
    }
}
