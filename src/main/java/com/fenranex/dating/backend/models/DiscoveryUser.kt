package com.fenranex.dating.backend.models

import org.joda.time.DateTime

/** Another user as the server describes him (mapped to the app's model with toModel()). */
data class DiscoveryUser(
    val userId: String,
    val userInfoId: String,
    val displayName: String?,
    val age: Int?,
    val gender: String?,
    val profilePhotoThumbnailUrl: String?,
    val lastActiveAt: DateTime,
    val online: Boolean,
    val occupation: String?,
    val country: String?,
    val city: String?,
    val maritalStatus: String?,
    val lookingForRelationship: String?,
    val education: String?,
    val children: Boolean?
)
