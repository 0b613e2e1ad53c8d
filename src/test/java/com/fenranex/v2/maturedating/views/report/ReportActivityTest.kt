/*
 * Tests the generic report screen opened for a topic. A tap on a reason saves one report with the
 * topic type, the reason key, the topic id and a portal pointer. When the backend cannot be
 * reached, the same tap ends in an error and the screen stays open.
 */
package com.fenranex.v2.maturedating.views.report

import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitForError
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Report
import com.parse.ParseTestReset
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportActivityTest {

    @Test
    fun aTopicComplaintNamesTheTopic() {
        val me = logIn(signUp("topic-reporter"))
        val activity = started<ReportActivity> { ReportActivity.openTopic(it, "topic-${me.objectId}") }

        clickText(activity, "It promotes violence or harm to a person or an animal")
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast())

        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_TOPIC_COMPLAINT, report.getString(Report.KEY_TYPE))
        // The stored reason key for topics is camel case, unlike the upper-snake keys the
        // feed-post and photo screens save.
        assertEquals("promotesViolenceOrDamageToAPersonOrAnAnimal", report.getString(Report.KEY_REASON))
        assertEquals("topic-${me.objectId}", report.getString(Report.KEY_TOPIC_ID))
        assertNotNull(report.getParseObject(Report.KEY_PORTAL))
    }

    @Test
    fun aReportThatCannotBeSentSaysSoAndKeepsTheScreenOpen() {
        logIn(signUp("topic-offline"))
        val activity = started<ReportActivity> { ReportActivity.openTopic(it, "topic-offline") }
        // Going offline after the screen has started but before the tap makes only the save fail,
        // not the opening of the screen.
        ParseTestReset.offline()
        clickText(activity, "It promotes violence or harm to a person or an animal")
        waitForError(activity)
        assertFalse(activity.isFinishing)
    }
}
