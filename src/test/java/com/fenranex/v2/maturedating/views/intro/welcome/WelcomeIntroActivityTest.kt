/*
 * Checks the tutorial reached from the account screen. Tapping the tutorial row must start
 * `WelcomeIntroActivity` for a result with its request code. The intro, built from that intent,
 * has a toolbar back icon. The test presses next until the intro finishes, recording each page's
 * body and button text. It expects three pages, the first with the app name filled in and the last
 * offering Close, and a `RESULT_CLOSED` result.
 */
package com.fenranex.v2.maturedating.views.intro.welcome

import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeIntroActivityTest {

    @Test
    fun tutorialRowShowsThePagesAndClosingReturnsClosed() {
        signUp("intro") { it.displayName = "Intro Reader" }
        val hub = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitUntil("account hub") { shownTexts(hub).contains(hub.getString(R.string.tutorial)) }
        clickText(hub, hub.getString(R.string.tutorial))
        // Holds both the intent and the request code the row asked for.
        val opened = shadowOf(hub).nextStartedActivityForResult
        assertEquals(WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE, opened.requestCode)

        val intro = Robolectric.buildActivity(WelcomeIntroActivity::class.java, opened.intent).setup().get()
        assertNotNull(intro.findViewById<Toolbar>(R.id.toolbar).navigationIcon)
        val body = intro.findViewById<TextView>(R.id.bodyTextView)
        val next = intro.findViewById<Button>(R.id.nextButton)
        val pages = mutableListOf<String>()
        // Stops as soon as a click finishes the intro, so one entry is kept per page shown; the
        // last click is the Close one.
        while (!intro.isFinishing) {
            pages.add(body.text.toString() + " | " + next.text)
            next.performClick()
        }
        val appName = intro.getString(R.string.app_name)
        // Page one's text holds a `{app_name}` placeholder that must appear replaced by the app
        // name.
        assertEquals(listOf(
            intro.getString(R.string.welcome_intro_page_1).replace("{app_name}", appName) + " | " + intro.getString(R.string.next),
            intro.getString(R.string.welcome_intro_page_2) + " | " + intro.getString(R.string.next),
            intro.getString(R.string.welcome_intro_page_3) + " | " + intro.getString(R.string.close)), pages)
        assertEquals(WelcomeIntroActivity.RESULT_CLOSED, shadowOf(intro).resultCode)
    }
}
