/*
 * Pages Photo rows by profile owner or by conversation through one shared helper, and maps each to
 * the backend photo model. getPhoto reads a single photo by id. The owner and conversation
 * constraints use pointers built without fetching.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseObject
import com.parse.ParseQuery
import io.reactivex.Single
import com.fenranex.dating.backend.models.Photo as BackendPhoto

/** Photos of profiles and conversations. */
object PhotoController {

    /**
     * Newest first: page 1 skips 20 photos and returns up to the next 20.
     */
    private fun findPage(query: ParseQuery<Photo>, page: Int): List<BackendPhoto> =
        query.orderByDescending("createdAt").setSkip(page * PAGE_SIZE).setLimit(PAGE_SIZE).find().map { it.toBackendPhoto() }

    /** A user's profile photos, newest first. */
    fun findDiscoveryUserProfilePhotos(userInfoId: String, page: Int): Single<List<BackendPhoto>> = Single.fromCallable {
        // Only the photos flagged as profile photos.
        findPage(
            ParseQuery.getQuery(Photo::class.java)
                .whereEqualTo(Photo.KEY_USER_INFO, ParseObject.createWithoutData(UserInfo::class.java, userInfoId))
                .whereEqualTo(Photo.KEY_PROFILE, true),
            page
        )
    }

    /** The photos sent in a conversation, newest first. */
    fun findConversationPhotos(conversationId: String, page: Int): Single<List<BackendPhoto>> = Single.fromCallable {
        findPage(
            ParseQuery.getQuery(Photo::class.java)
                .whereEqualTo(Photo.KEY_CONVERSATION, ParseObject.createWithoutData(Conversation::class.java, conversationId)),
            page
        )
    }

    /**
     * ParseQuery.get throws when no photo has this id, so the Single ends in an error.
     */
    fun getPhoto(objectId: String): Single<BackendPhoto> = Single.fromCallable {
        ParseQuery.getQuery(Photo::class.java).get(objectId).toBackendPhoto()
    }
}
