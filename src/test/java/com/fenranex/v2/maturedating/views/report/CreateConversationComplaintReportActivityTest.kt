/*
 * Checks the conversation complaint screen. The test sets up another user, a reporter and a
 * conversation between them, then opens the screen with the other's info id and the conversation
 * id. Cancelling the "Other problem" text dialog must keep the screen open. Entering text and
 * confirming must close it with a toast and save one report holding the type, the reason, the
 * text, the conversation and the reported user's info.
 */
package com.fenranex.v2.maturedating.views.report

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.models.Report
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class CreateConversationComplaintReportActivityTest {

    /**
     * Depth-first search for the first `EditText` under a view, or null; the dialog's text field
     * is found this way rather than by id.
     */
    private fun editText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { editText(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun otherProblemAsksForTextAndSavesItWithTheConversation() {
        val other = signUp("conv-reported")
        // The reported user's info id, loaded while that user is still the signed-up one.
        val otherInfoId = other.getUserInfoAsync(false).blockingGet().objectId
        val me = logIn(signUp("conv-reporter"))
        // `converse` returns the id of the conversation started with "hello".
        val conversationId = converse(me, other, "hello")

        // Opened from a launcher screen with the reported info id and the conversation.
        val activity = started<CreateConversationComplaintReportActivity> { CreateConversationComplaintReportActivity.open(it, otherInfoId, conversationId) }

        // Cancelling the text sends nothing and keeps the screen.
        clickText(activity, "Other problem")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        // Cancelling must leave the screen open with nothing sent; the report count is checked at
        // the end.
        assertFalse(activity.isFinishing)

        clickText(activity, "Other problem")
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        editText(dialog.window!!.decorView)!!.setText("He threatens me")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // Closing is polled because the screen finishes only after the save.
        waitUntil("closed") { activity.isFinishing }
        assertEquals("Your report has been sent.", ShadowToast.getTextOfLatestToast())

        // `single()` fails unless the reporter has exactly one report, so the cancelled try must
        // not have saved one.
        val report = reportsBy(me).single()
        assertEquals(Report.TYPE_CONVERSATION_COMPLAINT, report.getString(Report.KEY_TYPE))
        // The reason is stored as the fixed text `OTHER_PROBLEM`.
        assertEquals("OTHER_PROBLEM", report.getString(Report.KEY_REASON))
        assertEquals("He threatens me", report.getString(Report.KEY_BODY))
        assertEquals(conversationId, report.getParseObject(Report.KEY_CONVERSATION)!!.objectId)
        assertEquals(otherInfoId, report.getParseObject(Report.KEY_TARGET_USER_INFO)!!.objectId)
    }
}
