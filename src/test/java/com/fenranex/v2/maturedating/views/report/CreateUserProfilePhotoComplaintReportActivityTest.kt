/*
 * Checks the photo complaint screen. Another user's photo and that owner's user-info id are passed
 * in, and a reason is tapped. The one saved report must then point at both the photo and the
 * owner's user info, unlike the feed-post report, which keeps a string id.
 */
package com.fenranex.v2.maturedating.views.report

import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.models.Report
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateUserProfilePhotoComplaintReportActivityTest {

    @Test
    fun aReasonIsSavedForThePhotoAndItsOwner() {
        val owner = signUp("photo-owner")
        val photo = addPhoto(owner)
        // The screen takes the owner's user-info object id, not the user's own id, and the
        // report's target pointer is compared with this value.
        val ownerInfoId = owner.getUserInfoAsync(false).blockingGet().objectId
        // The reporter logs in only after the owner is set up, so the report is made by the second
        // user, not the photo's owner.
        val me = logIn(signUp("photo-reporter"))
        val activity = started<CreateUserProfilePhotoComplaintReportActivity> { CreateUserProfilePhotoComplaintReportActivity.open(it, ownerInfoId, photo.objectId) }

        clickText(activity, "It's pornography")
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast())

        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_USER_PROFILE_PHOTO_COMPLAINT, report.getString(Report.KEY_TYPE))
        assertEquals("ITS_PORNOGRAPHY", report.getString(Report.KEY_REASON))
        assertEquals(photo.objectId, report.getParseObject(Report.KEY_PHOTO)!!.objectId)
        assertEquals(ownerInfoId, report.getParseObject(Report.KEY_TARGET_USER_INFO)!!.objectId)
    }
}
