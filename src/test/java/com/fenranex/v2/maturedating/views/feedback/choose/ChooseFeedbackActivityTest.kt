/*
 * Opens the feedback kind chooser, checks that all five kinds are listed, and checks that tapping
 * one kind starts the feedback form screen.
 */
package com.fenranex.v2.maturedating.views.feedback.choose

import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChooseFeedbackActivityTest {

    @Test
    fun theKindsAreListedAndOneOpensTheFeedbackForm() {
        val activity = started<ChooseFeedbackActivity> { ChooseFeedbackActivity.open(it) }
        // The labels are compared as literal texts, so any wording change must be made here too.
        val kinds = listOf("Tengo una idea", "Encontré un error", "Tengo una duda", "No me gusta", "Otros")
        assertTrue(shownTexts(activity).containsAll(kinds))
        clickText(activity, "Encontré un error")
        nextIntent<SendFeedbackActivity>(activity)
    }
}
