package com.fenranex.dating.backend.models

import org.joda.time.DateTime

/** A visit to the logged user's profile: the latest time and the visitor. */
data class ProfileVisit(
    val id: String,
    val visitedAt: DateTime,
    val discoveryUser: DiscoveryUser
)
