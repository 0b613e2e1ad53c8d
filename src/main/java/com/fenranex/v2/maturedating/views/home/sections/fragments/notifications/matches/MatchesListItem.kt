package com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.matches

import com.fenranex.dating.backend.models.MatchedMe
import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd

/**
 * A row of MatchesListAdapter: a match of the logged user, or a native ad.
 */
class MatchesListItem private constructor(val type: Type, val matchedMe: MatchedMe?, val nativeAd: NativeAd?) {

    constructor(matchedMe: MatchedMe) : this(Type.MATCH, matchedMe, null)

    enum class Type { MATCH, NATIVE_AD }
}
