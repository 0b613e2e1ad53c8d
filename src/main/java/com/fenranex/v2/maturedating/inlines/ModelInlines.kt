package com.fenranex.v2.maturedating.inlines

import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.parse.ParseObject
import io.reactivex.Single
import com.fenranex.dating.backend.models.DiscoveryUser as BackendDiscoveryUser

/** The server's description of a user as the app's model (no last activity when unknown). */
fun BackendDiscoveryUser.toModel(): DiscoveryUser = DiscoveryUser(
    userId = userId,
    userInfoId = userInfoId,
    displayName = displayName,
    age = age,
    gender = gender,
    profilePhotoThumbnailUrl = profilePhotoThumbnailUrl,
    lastActiveAt = lastActiveAt.takeIf { it.millis > 0 }?.toDate(),
    online = online,
    occupation = occupation,
    country = country,
    city = city,
    maritalStatus = maritalStatus,
    lookingForRelationship = lookingForRelationship,
    education = education,
    children = children
)

/** Saves the object (blocking, when subscribed) and emits it. */
fun <T : ParseObject> T.saveAsync(): Single<T> = Single.fromCallable {
    save()
    this
}
