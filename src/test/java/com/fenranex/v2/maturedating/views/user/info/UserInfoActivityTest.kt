package com.fenranex.v2.maturedating.views.user.info

import android.app.Activity
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.discovery.DiscoveryActivity
import com.fenranex.v2.maturedating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.followers.my.MyFollowersListActivity
import com.fenranex.v2.maturedating.views.intro.welcome.WelcomeIntroActivity
import com.fenranex.v2.maturedating.views.myphotos.MyPhotosActivity
import com.fenranex.v2.maturedating.views.user.banned.BannedUsersListActivity
import com.fenranex.v2.maturedating.views.user.blocked.users.BlockedUsersListActivity
import com.fenranex.v2.maturedating.views.user.myprofile.MyProfileActivity
import com.fenranex.v2.maturedating.views.user.preferences.PreferencesActivity
import com.fenranex.v2.maturedating.views.user.profilevisited.ProfileVisitedListActivity
import com.fenranex.v2.maturedating.views.user.reports.list.ReportsListActivity
import com.fenranex.v2.maturedating.views.user.settings.LegalSettingsActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsActivity
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserInfoActivityTest {

    private fun assertRowsOpen(hub: Activity, rows: List<Pair<Int, Class<out Activity>>>) {
        for ((label, screen) in rows) {
            clickText(hub, hub.getString(label))
            assertEquals(hub.getString(label), screen.name, shadowOf(hub).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun headerAndEachRowOpenTheirScreenAndAProfileUpdateReloadsOnReturn() {
        val me = signUp("hub") { it.displayName = "Hub One" }
        val controller = Robolectric.buildActivity(UserInfoActivity::class.java).setup()
        val hub = controller.get()
        waitUntil("header") { shownTexts(hub).contains("Hub One") }
        assertFalse(shownTexts(hub).contains(hub.getString(R.string.banned_users)))
        assertRowsOpen(hub, listOf(
            R.string.edit_my_profile to MyProfileActivity::class.java,
            R.string.my_photos to MyPhotosActivity::class.java,
            R.string.visits_to_my_profile to ProfileVisitedListActivity::class.java,
            R.string.my_followers to MyFollowersListActivity::class.java,
            R.string.blocked_users to BlockedUsersListActivity::class.java,
            R.string.configuration to SettingsActivity::class.java,
            R.string.preferences to PreferencesActivity::class.java,
            R.string.discovery_settings to DiscoverySettingsActivity::class.java,
            R.string.send_my_opinion to SendFeedbackActivity::class.java,
            R.string.tutorial to WelcomeIntroActivity::class.java,
            R.string.legal to LegalSettingsActivity::class.java))

        // The name changed elsewhere (another copy of the row) shows once the screen is back in front.
        val elsewhere = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)
        elsewhere.displayName = "Hub Two"
        elsewhere.save()
        controller.pause()
        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_PROFILE_UPDATED))
        idle()
        assertTrue(shownTexts(hub).contains("Hub One"))
        controller.resume()
        waitUntil("reloaded header") { shownTexts(hub).contains("Hub Two") }
    }

    @Test
    fun anAdminAlsoGetsBannedUsersReportsAndDiscovery() {
        signUp("hubadmin") { it.put(UserInfo.KEY_ADMIN, true) }
        val hub = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        waitUntil("admin rows") { shownTexts(hub).contains(hub.getString(R.string.banned_users)) }
        assertRowsOpen(hub, listOf(
            R.string.banned_users to BannedUsersListActivity::class.java,
            R.string.reports to ReportsListActivity::class.java,
            R.string.discovery to DiscoveryActivity::class.java))
    }
}
