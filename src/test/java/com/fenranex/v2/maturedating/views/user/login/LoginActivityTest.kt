/*
 * Tests the login screen. The intro pager has four pages with one bullet per page, and the
 * disclaimer links the terms and policy pages. The more-options sheet opens email login from its
 * second row and Google from its first. Google and Facebook ask for privacy consent first, and
 * once accepted they end in the generic error under test.
 */
package com.fenranex.v2.maturedating.views.user.login

import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.libs.form.bottomsheetdialog.OptionsBottomSheetDialogFragment
import com.fenranex.v2.maturedating.views.user.login.email.EmailLoginActivity
import com.robohorse.pagerbullet.PagerBullet
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Lazy, so each test builds its screen on first use; JUnit creates a new test object per
     * method, so no screen is shared between tests.
     */
    private val login by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun answerPrivacy(button: Int) {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    private fun shows(text: Int) = shownTexts(login).contains(login.getString(text))

    /** The more-options sheet's rows: Google, then email. */
    private fun sheetRow(index: Int): View {
        clickText(login, login.getString(R.string.more_options))
        idle()
        // last() takes the newest sheet, since each call of sheetRow taps the button again and can
        // add another sheet.
        val sheet = login.supportFragmentManager.fragments.filterIsInstance<OptionsBottomSheetDialogFragment>().last()
        return (sheet.requireView() as ViewGroup).getChildAt(index)
    }

    @Test
    fun tutorialDisclaimerAndTheMoreOptionsSheet() {
        val pager = login.findViewById<PagerBullet>(R.id.pagerBullet)
        assertEquals(4, pager.viewPager.adapter!!.count)
        // The pager's second child must also have four children, one per page.
        assertEquals(4, (pager.getChildAt(1) as ViewGroup).childCount)
        assertTrue(shows(R.string.find_interesting_people_close_to_you))
        pager.viewPager.currentItem = 3
        idle()
        assertTrue(shows(R.string.chat_with_the_person_you_like_to_know_more))

        val disclaimer = login.findViewById<TextView>(R.id.loginDisclaimerTextView).text as Spanned
        assertEquals(setOf("https://dating.example/web/rules/terms", "https://dating.example/web/rules/policies"),
            disclaimer.getSpans(0, disclaimer.length, URLSpan::class.java).map { it.url }.toSet())

        // The email row starts its activity with no consent dialog, while the Google row opens the
        // privacy dialog first.
        sheetRow(1).performClick()
        assertEquals(EmailLoginActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        sheetRow(0).performClick()
        answerPrivacy(AlertDialog.BUTTON_POSITIVE)
        waitUntil("Google's error") { shows(R.string.an_error_has_occurred) }
    }

    @Test
    fun facebookDeclinedDoesNothingAndAcceptedReportsTheServiceMissing() {
        val facebook = login.findViewById<View>(R.id.allOptionsFacebookLoginButton)
        facebook.performClick()
        // Declining consent must not start the sign-in, so no error appears.
        answerPrivacy(AlertDialog.BUTTON_NEGATIVE)
        assertFalse(shows(R.string.an_error_has_occurred))
        facebook.performClick()
        answerPrivacy(AlertDialog.BUTTON_POSITIVE)
        waitUntil("Facebook's error") { shows(R.string.an_error_has_occurred) }
    }
}
