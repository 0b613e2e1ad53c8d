package com.fenranex.dating.backend.models

/** The logged user's own profile state as the server holds it. */
data class UserInfo(
    val id: String,
    val userId: String?,
    val displayName: String?,
    val hasProfilePhoto: Boolean,
    val isProfileComplete: Boolean,
    val isPremium: Boolean
)
