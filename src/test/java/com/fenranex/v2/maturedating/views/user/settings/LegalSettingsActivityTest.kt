/*
 * Checks that the legal settings screen opens each legal page. After signing up and waiting for
 * the privacy policy row, both rows are tapped in turn. Each tap must start a VIEW intent for its
 * exact URL.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalSettingsActivityTest {

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        signUp("legal")
        val screen = Robolectric.buildActivity(LegalSettingsActivity::class.java).setup().get()
        waitUntil("rows") { shownTexts(screen).contains(screen.getString(R.string.privacy_policy)) }
        for ((row, url) in listOf(R.string.terms_of_service to "https://app.example/web/rules/terms",
                R.string.privacy_policy to "https://app.example/web/rules/policies")) {
            clickText(screen, screen.getString(row))
            // nextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent from its own tap.
            val opened = shadowOf(screen).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals(url, opened.dataString)
        }
    }
}
