package com.fenranex.v2.maturedating.base.cloud

import io.reactivex.Single
import io.reactivex.functions.Function3

/** What the notifications section has that the user has not seen yet. */
object NotificationController {

    /** Unseen profile visits, matches and likes together. */
    fun totalUnseenCount(): Single<Int> = Single.zip(
        ProfileVisitedController.countUnseenProfileVisits(),
        MatchController.unseenCount(),
        LikedMeController.unseenCount(),
        Function3 { visits: Int, matches: Int, likes: Int -> visits + matches + likes }
    )
}
