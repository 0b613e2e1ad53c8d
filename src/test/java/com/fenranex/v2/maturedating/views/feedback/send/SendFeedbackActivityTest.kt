/*
 * Exercises the feedback form opened from the account hub. A chosen reason and a comment are saved
 * as one feedback report with its type, reason, trimmed body and portal and language pointers, and
 * the screen closes with a thank-you toast. An empty form shows a snackbar and stays open.
 */
package com.fenranex.v2.maturedating.views.feedback.send

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Report
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SendFeedbackActivityTest {

    @Test
    fun oneReasonAndACommentAreSavedAsFeedback() {
        val me = signUp("feedback")
        val activity = fromAccountHub<SendFeedbackActivity>("Send my opinion")
        val slow = activity.findViewById<CheckBox>(R.id.slowAndCrashCheckBox)
        slow.performClick()
        // The reason boxes act as a single choice: checking likeApp unchecks the slow box checked
        // just before it.
        activity.findViewById<CheckBox>(R.id.likeAppCheckBox).performClick()
        assertFalse(slow.isChecked)
        // The surrounding spaces must be trimmed before saving, as the body assertion below
        // expects.
        activity.findViewById<EditText>(R.id.bodyEditText).setText(" Nice people here ")
        clickText(activity, "Send")
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Thanks for your feedback!", ShadowToast.getTextOfLatestToast())

        // The single() call also fails if more than one report was saved for me.
        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_FEEDBACK, report.getString(Report.KEY_TYPE))
        assertEquals("likeApp", report.getString(Report.KEY_REASON))
        assertEquals("Nice people here", report.getString(Report.KEY_BODY))
        assertNotNull(report.getParseObject(Report.KEY_PORTAL))
        assertNotNull(report.getParseObject(Report.KEY_LANGUAGE))
    }

    @Test
    fun anEmptyFormIsRefused() {
        signUp("feedback-empty")
        val activity = fromAccountHub<SendFeedbackActivity>("Send my opinion")
        clickText(activity, "Send")
        // The view is looked up on each call because the snackbar text only exists once the
        // snackbar is shown.
        val snackbar = { activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text) }
        waitUntil("snackbar") { snackbar() != null }
        assertEquals(activity.getString(R.string.choose_one_of_the_options_and_or_write_a_comment), snackbar().text.toString())
        assertFalse(activity.isFinishing)
    }
}
