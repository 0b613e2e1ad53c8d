/*
 * Checks the account hub screen. Its header shows the user's display name, and each menu row
 * starts the expected screen. Admins get three extra rows, and a failed load shows an error. A
 * profile-updated event sent while the screen is paused reloads the header only after resume.
 */
package com.fenranex.v2.maturedating.views.user.info

import android.app.Activity
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitForError
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseQuery
import com.parse.ParseTestReset
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    /** Each row (its label) opens the screen of that simple class name. */
    private fun assertRowsOpen(hub: Activity, vararg rows: Pair<Int, String>) {
        // Only the simple class name is compared, so a missing intent gives null and fails the
        // assertion; nextStartedActivity takes the intent off the queue, so each row is checked
        // against its own start.
        for ((label, screen) in rows) {
            clickText(hub, hub.getString(label))
            assertEquals(screen, shadowOf(hub).nextStartedActivity?.component?.className?.substringAfterLast('.'))
        }
    }

    @Test
    fun headerAndEachRowOpenTheirScreenAndAProfileUpdateReloadsOnReturn() {
        val me = signUp("hub") { it.displayName = "Hub One" }
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val hub = controller.get()
        waitUntil("header") { shownTexts(hub).contains("Hub One") }
        assertFalse(shownTexts(hub).contains(hub.getString(R.string.banned_users)))
        assertRowsOpen(hub, R.string.edit_my_profile to "MyProfileActivity", R.string.my_photos to "MyPhotosActivity",
            R.string.visits_to_my_profile to "ProfileVisitedListActivity", R.string.my_followers to "MyFollowersListActivity",
            R.string.blocked_users to "BlockedUsersListActivity", R.string.configuration to "SettingsActivity",
            R.string.preferences to "PreferencesActivity", R.string.discovery_settings to "DiscoverySettingsActivity",
            R.string.send_my_opinion to "SendFeedbackActivity", R.string.tutorial to "WelcomeIntroActivity",
            R.string.legal to "LegalSettingsActivity")

        // A name changed elsewhere (another copy of the row) shows once the screen is back in front.
        val elsewhere = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)
        // The name is changed directly on the backend, so the screen can only learn of it by
        // reloading.
        elsewhere.displayName = "Hub Two"
        elsewhere.save()
        // Pausing first shows the event is not applied at once: the header still reads the old
        // name after the queue is idle.
        controller.pause()
        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
        idle()
        assertTrue(shownTexts(hub).contains("Hub One"))
        // Resuming is what must trigger the header reload.
        controller.resume()
        waitUntil("reloaded header") { shownTexts(hub).contains("Hub Two") }
    }

    @Test
    fun anAdminAlsoGetsBannedUsersReportsAndDiscovery() {
        signUp("hubadmin") { it.put(UserInfo.KEY_ADMIN, true) }
        val hub = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // The admin rows appear only once the user info has loaded with the admin flag, so the
        // wait is on one of them.
        waitUntil("admin rows") { shownTexts(hub).contains(hub.getString(R.string.banned_users)) }
        assertRowsOpen(hub, R.string.banned_users to "BannedUsersListActivity", R.string.reports to "ReportsListActivity",
            R.string.discovery to "DiscoveryActivity")
    }

    @Test
    fun aFailedLoadStopsTheSpinnersAndSaysSo() {
        signUp("hub-offline")
        // Going offline before the screen is built makes its very first load fail.
        ParseTestReset.offline()
        waitForError(Robolectric.buildActivity(UserInfoActivity::class.java).setup().get())
    }
}
