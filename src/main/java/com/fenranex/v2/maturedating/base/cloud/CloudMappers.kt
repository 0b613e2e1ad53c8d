/*
 * Shared helpers for the cloud controllers: blocking lookups of the logged user and his UserInfo,
 * the page size they page by, and mappers from Parse models to backend and Room models. The
 * mappers read only fields already on the objects. A related object (profile photo, the other
 * member's UserInfo, a message photo) adds its URLs or name only when its data was fetched, for
 * example through an include on the query. Otherwise those fields come out null.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.models.room.RoomMessage
import com.parse.ParseException
import org.joda.time.DateTime
import com.fenranex.dating.backend.models.DiscoveryUser as BackendDiscoveryUser
import com.fenranex.dating.backend.models.Photo as BackendPhoto
import com.fenranex.dating.backend.models.PhotoFile as BackendPhotoFile

/** Active within this time counts as online. */
private const val ONLINE_WINDOW_MS = 5 * 60 * 1000L

/**
 * Controllers page by skipping page * PAGE_SIZE rows, so page 2 skips 40 rows and reads the next
 * 20.
 */
internal const val PAGE_SIZE = 20

/** Blocking: the logged user, or a ParseException when nobody is logged in. */
internal fun myUser(): User =
    User.getLoggedUser() ?: throw ParseException(ParseException.INVALID_SESSION_TOKEN, "Not logged in")

/** Blocking: the logged user's UserInfo. */
internal fun myUserInfo(): UserInfo = myUser().loadUserInfo(false)

internal fun UserInfo.toBackendDiscoveryUser(): BackendDiscoveryUser {
    // A user who hides his last activity gets null here, which becomes lastActiveAt at the epoch
    // (0 ms) and online false.
    val activeAt = if (settingsShowLastActiveAt) lastActiveAt else null
    // Online means active less than five minutes ago: 180 000 ms ago is below 300 000 and counts
    // as online, while 360 000 ms ago does not. A missing User gives an empty userId.
    return BackendDiscoveryUser(
        userId = getUser()?.objectId ?: "",
        userInfoId = objectId,
        displayName = displayName,
        age = age,
        gender = gender,
        profilePhotoThumbnailUrl = profilePhoto?.takeIf { it.isDataAvailable }?.thumbnailUrl,
        lastActiveAt = DateTime(activeAt?.time ?: 0L),
        online = activeAt != null && System.currentTimeMillis() - activeAt.time < ONLINE_WINDOW_MS,
        occupation = settingsDiscoveryOccupation,
        country = country,
        city = city,
        maritalStatus = settingsDiscoveryMaritalStatus,
        lookingForRelationship = settingsDiscoveryDiscoveryLookingForRelationship,
        education = settingsDiscoveryDiscoveryEducation,
        children = settingsDiscoveryDiscoveryChildren
    )
}

internal fun Photo.toBackendPhoto(): BackendPhoto {
    // The thumbnail falls back to the original URL, and a photo with neither gets empty strings in
    // both files.
    val original = originalUrl ?: ""
    return BackendPhoto(objectId, BackendPhotoFile(thumbnailUrl ?: original), BackendPhotoFile(original))
}

/** The conversation as the logged user ([myUserId]) sees it, with his unread count. */
internal fun Conversation.toRoomConversation(myUserId: String, unreadMessagesCount: Int): RoomConversation {
    // The other member's UserInfo is used only when it was fetched. userId still comes from
    // userIds, so it can be set while the name and photo stay null.
    val other = otherUserInfo(myUserId)?.takeIf { it.isDataAvailable }
    return RoomConversation(
        conversationId = objectId,
        userInfoId = other?.objectId,
        userId = userIds.firstOrNull { it != myUserId },
        displayName = other?.displayName,
        profilePhotoThumbnailUrl = other?.profilePhoto?.takeIf { it.isDataAvailable }?.thumbnailUrl,
        lastMessageBody = lastMessageBody,
        lastMessageType = lastMessageType,
        lastMessageUserId = lastMessageUserId,
        lastMessageReceivedAt = lastMessageAt,
        updatedAt = updatedAt,
        unreadMessagesCount = unreadMessagesCount,
        favorite = isFavoriteOf(myUserId)
    )
}

internal fun Message.toRoomMessage(): RoomMessage {
    // photoId is read from the raw pointer and is set even when the photo was not fetched, while
    // both URLs need the fetched data.
    val photo = photo?.takeIf { it.isDataAvailable }
    return RoomMessage(
        messageId = objectId,
        conversationId = conversationId ?: "",
        userId = userId ?: "",
        type = type,
        body = body,
        photoId = this.photo?.objectId,
        photoThumbnailUrl = photo?.thumbnailUrl,
        photoOriginalUrl = photo?.originalUrl,
        videoId = videoId,
        createdAt = createdAt,
        read = read
    )
}
