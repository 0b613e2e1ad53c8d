/*
 * Exercises the report-a-user screen. One test sends a complaint and reads the saved Report back
 * through reportsBy; the other presses Send with nothing chosen. Each test signs up the reported
 * user first, then logs in as the reporter. It opens the screen with the reported user's UserInfo
 * id through ReportUserActivity.open.
 */
package com.fenranex.v2.maturedating.views.user.reports.report

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Report
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ReportUserActivityTest {

    @Test
    fun oneReasonAndACommentAreSentAsAUserComplaint() {
        val badUser = signUp("reported")
        val bad = badUser.getUserInfoAsync(false).blockingGet()
        val me = logIn(signUp("reporter"))
        val activity = started<ReportUserActivity> { ReportUserActivity.open(it, bad.objectId) }
        // The reported user's info arrives asynchronously, so Send is only pressed once the
        // activity holds it.
        waitUntil("reported user loaded") { activity.userInfo != null }

        val spam = activity.findViewById<RadioButton>(R.id.spamRadioButton)
        spam.performClick()
        // The reasons act as one radio group: picking fake profile unchecks spam, so only
        // fakeProfile is expected as the saved reason.
        activity.findViewById<RadioButton>(R.id.fakeProfileRadioButton).performClick()
        assertFalse(spam.isChecked)
        // The spaces around the text are expected to be trimmed in the saved body.
        activity.findViewById<EditText>(R.id.bodyEditText).setText("  Stolen photos ")
        clickText(activity, "Send")
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast())

        // single() also fails if the reporter has more than one report, so a duplicate send would
        // show up here.
        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_USER_COMPLAINT, report.getString(Report.KEY_TYPE))
        assertEquals("fakeProfile", report.getString(Report.KEY_REASON))
        assertEquals("Stolen photos", report.getString(Report.KEY_BODY))
        assertEquals(bad.objectId, report.getParseObject(Report.KEY_TARGET_USER_INFO)!!.objectId)
        assertEquals(badUser.objectId, report.getParseObject(Report.KEY_TARGET_USER)!!.objectId)
        // The report must also point to a portal, though none is chosen on the screen.
        assertNotNull(report.getParseObject(Report.KEY_PORTAL))
    }

    @Test
    fun neitherReasonNorCommentIsRefused() {
        val bad = signUp("reported").getUserInfoAsync(false).blockingGet()
        logIn(signUp("reporter"))
        val activity = started<ReportUserActivity> { ReportUserActivity.open(it, bad.objectId) }
        // With no reason and no comment, the screen is expected to stay open and show a snackbar
        // instead of sending.
        clickText(activity, "Send")
        // A lambda, because the snackbar's text view exists only once the snackbar is shown;
        // looked up before that, findViewById gives null.
        val snackbar = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        waitUntil("snackbar") { snackbar() != null }
        assertEquals(activity.getString(R.string.choose_one_of_the_options_and_or_write_a_comment), snackbar().text.toString())
        assertFalse(activity.isFinishing)
    }
}
