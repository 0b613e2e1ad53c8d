/*
 * Drives the feed-post complaint screen under Robolectric. A logged-in user opens it for a post id
 * and taps one reason. The test then checks that the screen finishes with a confirmation toast,
 * and that exactly one report by that user holds the complaint type, the reason's stored key and
 * the post id as given.
 */
package com.fenranex.v2.maturedating.views.report

import com.fenranex.v2.maturedating.TestSupport.waitUntil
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
class CreateFeedPostComplaintReportActivityTest {

    @Test
    fun aReasonIsSavedForTheFeedPost() {
        val me = logIn(signUp("post-reporter"))
        val activity = started<CreateFeedPostComplaintReportActivity> { CreateFeedPostComplaintReportActivity.open(it, "post-${me.objectId}") }

        clickText(activity, "It's fake or false news")
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast())

        // single() fails if the user has no report or more than one, so a double save from a
        // single tap would also fail here.
        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_FEED_POST_COMPLAINT, report.getString(Report.KEY_TYPE))
        assertEquals("ITS_FAKE_OR_FALSE_NEWS", report.getString(Report.KEY_REASON))
        // The post is read back with getString, so it is kept as a plain string id and any string
        // can be passed in.
        assertEquals("post-${me.objectId}", report.getString(Report.KEY_FEED_POST_ID))
    }
}
