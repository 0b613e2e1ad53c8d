/*
 * Creates one Report per complaint through the Report init methods. Each passes the reason enum's
 * name and builds pointers without data for the target, photo and conversation. Every method runs
 * the save inside a Single. save throws on failure, so a failed report arrives as an error and the
 * value is never false.
 */
package com.fenranex.v2.maturedating.base.cloud

import com.backend.type.ConversationComplaintReportReason
import com.backend.type.FeedPostComplaintReportReason
import com.backend.type.UserProfilePhotoComplaintReportReason
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseObject
import io.reactivex.Single

/** Complaints about posts, photos and conversations, saved as [Report]s; each answers true once saved. */
object ReportController {

    /**
     * Success is signalled by true; a failure leaves through the exception thrown by save.
     */
    private fun save(report: Report): Boolean {
        report.save()
        return true
    }

    fun createFeedPostComplaintReport(
        feedPostId: String, reason: FeedPostComplaintReportReason, comment: String?
    ): Single<Boolean> = Single.fromCallable {
        // The reason is stored by its enum constant name.
        save(Report().apply { initFeedPostComplaint(feedPostId, reason.name, comment) })
    }

    fun createUserProfilePhotoComplaintReport(
        targetUserInfoId: String, reason: UserProfilePhotoComplaintReportReason, photoId: String, body: String?
    ): Single<Boolean> = Single.fromCallable {
        // Only pointers are built, so the ids are not checked before saving.
        save(Report().apply {
            initUserProfilePhotoComplaint(
                ParseObject.createWithoutData(UserInfo::class.java, targetUserInfoId), reason.name,
                ParseObject.createWithoutData(Photo::class.java, photoId), body
            )
        })
    }

    fun createConversationComplaintReport(
        targetUserInfoId: String, reason: ConversationComplaintReportReason, conversationId: String, otherProblem: String?
    ): Single<Boolean> = Single.fromCallable {
        save(Report().apply {
            initConversationComplaint(
                ParseObject.createWithoutData(UserInfo::class.java, targetUserInfoId), reason.name,
                ParseObject.createWithoutData(Conversation::class.java, conversationId), otherProblem
            )
        })
    }
}
