/*
 * Tests the main settings screen for a plain user and for an admin. A plain user must not see the
 * discovery, premium and language rows, can turn off showing the last connection, and reaches the
 * notification settings. An admin sees those rows, turns discovery and premium off, and reaches
 * the language settings. Saved values are read straight from the server through saved().
 */
package com.fenranex.v2.maturedating.views.user.settings

import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.rowCompound
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {

    private fun opened() = Robolectric.buildActivity(SettingsActivity::class.java).setup().get().also { s ->
        waitUntil("rows") { shownTexts(s).contains(s.getString(R.string.show_my_last_connection)) }
    }

    /**
     * Fetches the user's UserInfo again on each call, so polling it sees the latest save.
     */
    private fun saved(me: User) = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)

    @Test
    fun lastConnectionSwitchIsSavedAndNotificationsOpens() {
        val me = signUp("settings")
        val screen = opened()
        val texts = shownTexts(screen)
        for (adminOnly in listOf(R.string.discovery, R.string.premium, R.string.language))
            assertFalse(texts.contains(screen.getString(adminOnly)))

        val lastConnection = screen.getString(R.string.show_my_last_connection)
        assertTrue(rowCompound(screen, lastConnection).isChecked)
        clickText(screen, lastConnection)
        // The wait is on the key being present rather than on its value; the next line then checks
        // that it is off.
        waitUntil("saved") { saved(me).has(UserInfo.KEY_SETTINGS_SHOW_LAST_ACTIVE_AT) }
        assertFalse(saved(me).settingsShowLastActiveAt)

        clickText(screen, screen.getString(R.string.notifications))
        assertEquals(NotificationsSettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun anAdminSwitchesDiscoveryAndPremiumAndOpensLanguage() {
        // 3L makes the product a Long: 259,200,000 ms for three days plus 3,600,000 ms for an
        // hour. This keeps the expiry more than three days away while the test runs.
        val expires = Date(System.currentTimeMillis() + 3L * 24 * 3600 * 1000 + 3600 * 1000)
        val me = signUp("settingsadmin") { it.put(UserInfo.KEY_ADMIN, true); it.put(UserInfo.KEY_PREMIUM_EXPIRES_AT, expires) }
        val screen = opened()
        assertTrue(shownTexts(screen).contains("3 days from now"))
        val discovery = screen.getString(R.string.discovery)
        val premium = screen.getString(R.string.premium)
        // A future premium expiry shows the premium switch on. Turning it off is expected to clear
        // premiumExpiresAt.
        assertTrue(rowCompound(screen, discovery).isChecked && rowCompound(screen, premium).isChecked)

        clickText(screen, discovery)
        clickText(screen, premium)
        // Both changes are polled together: discovery off and no premium expiry left.
        waitUntil("saved") { saved(me).let { !it.settingsDiscoveryEnable && it.premiumExpiresAt == null } }

        clickText(screen, screen.getString(R.string.language))
        assertEquals(LanguageSettingsActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }
}
