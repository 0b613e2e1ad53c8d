package com.fenranex.dating.backend.models

import org.joda.time.DateTime

/** A match of the logged user: when it happened and with whom. */
data class MatchedMe(
    val matchId: String,
    val matchedAt: DateTime,
    val discoveryUser: DiscoveryUser
)
