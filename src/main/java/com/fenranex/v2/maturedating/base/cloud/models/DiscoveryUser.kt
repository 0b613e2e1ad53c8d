package com.fenranex.v2.maturedating.base.cloud.models

import java.util.Date

/** Another user as lists and profiles show him (from his public UserInfo). */
data class DiscoveryUser(
    val userId: String,
    val userInfoId: String,
    val displayName: String?,
    val age: Int?,
    val gender: String?,
    val profilePhotoThumbnailUrl: String?,
    val lastActiveAt: Date?,
    /** Active within the last few minutes. */
    val online: Boolean,
    val occupation: String?,
    val country: String?,
    val city: String?,
    val maritalStatus: String?,
    val lookingForRelationship: String?,
    val education: String?,
    val children: Boolean?
) {
    val isStatusOnline: Boolean
        get() = online
}
