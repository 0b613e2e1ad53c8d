/*
 * Checks which screen home opens for each notification or shortcut type passed as start extras.
 * `routed` starts `MainActivity` with the came-from-login flag and asserts that it forwards to
 * `HomeSectionsActivity`. It then builds home from that very intent and returns whatever home
 * starts in turn. The test runs a table of type extras against expected screens, with null meaning
 * home starts nothing. It checks the extras each screen receives, then polls the server for the
 * seen timestamps that opening visits and likes writes.
 */
package com.fenranex.v2.maturedating.views.home.sections

import android.content.Intent
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.v2.maturedating.views.followers.my.MyFollowersListActivity
import com.fenranex.v2.maturedating.views.newsfeed.post.NewFeedPostActivity
import com.fenranex.v2.maturedating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.fenranex.v2.maturedating.views.user.profile.viewpager.ProfileViewPagerActivity
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewHomeNotificationSectionsRouterTest {

    /** What home opens when the app is started with these extras (after a login or from a notification). */
    private fun routed(vararg extras: Pair<String, String>): Intent? {
        // The came-from-login flag is always set; each string pair is then added on top, so the
        // first pair is always the notification type.
        val start = Intent().putExtra(LoginActivity.CAME_FROM_LOGIN, true)
        extras.forEach { (key, value) -> start.putExtra(key, value) }
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        val next = shadowOf(main).nextStartedActivity
        // Home is built from the exact intent `MainActivity` started, so the extras home routes on
        // are whatever that intent carries.
        assertEquals(HomeSectionsActivity::class.java.name, next.component!!.className)
        val home = Robolectric.buildActivity(HomeSectionsActivity::class.java, next).setup().get()
        // Null when home starts nothing, which is what the cases with a null screen expect.
        return shadowOf(home).nextStartedActivity
    }

    @Test
    fun eachTypeOpensItsScreen() {
        val me = signUp("routed") { it.displayName = "Routed"; it.setAge(50); it.gender = UserInfo.GENDER_MALE }
        addPhoto(me)
        // Extra key for the notifications screen's selected tab; the default of -1 in the reads
        // below tells an absent value apart from tab 0.
        val tab = "paramSelectTabIndex"
        // Each case pairs its extras, type first, with the expected activity class, or null when
        // home should stay where it is.
        val cases = listOf(
            arrayOf("type" to "openDiscoveryFromLogin") to null,
            arrayOf("type" to "newMatchReminder") to null,
            arrayOf("type" to "openConversationsListFromLogin") to ConversationsListOfflineActivity::class.java,
            arrayOf("type" to "openConversationsListDiscoveryFromLogin") to ConversationsListOfflineActivity::class.java,
            arrayOf("type" to "openNotificationFromShortcut") to ConversationsListOfflineActivity::class.java,
            arrayOf("type" to "newMessage", "conversationId" to "c1") to ConversationsListOfflineActivity::class.java,
            arrayOf("type" to "openNotificationsListFromLogin") to NotificationsTabsActivity::class.java,
            arrayOf("type" to "newProfileVisit") to NotificationsTabsActivity::class.java,
            arrayOf("type" to "newMatch") to NotificationsTabsActivity::class.java,
            arrayOf("type" to "newLikedMe") to NotificationsTabsActivity::class.java,
            arrayOf("type" to "openUserProfileFromLogin", "userInfoId" to "u1") to ProfileViewPagerActivity::class.java,
            arrayOf("type" to "openDiscoverySettingsFromLogin") to DiscoverySettingsActivity::class.java,
            arrayOf("type" to "openMyProfileFromLogin") to UserInfoActivity::class.java,
            arrayOf("type" to "newFollowingFeedPost", "feedPostId" to "p1") to NewFeedPostActivity::class.java,
            arrayOf("type" to "newLike", "feedPostId" to "p2") to NewFeedPostActivity::class.java,
            arrayOf("type" to "newFollower") to MyFollowersListActivity::class.java
        )
        for ((extras, screen) in cases) {
            val routed = routed(*extras)
            // The type is the assertion message, so a failure names its case; a null screen
            // compares null against a null class name.
            assertEquals(extras[0].second, screen?.name, routed?.component?.className)
            // Visit, match and liked-me notifications must select tabs 0, 1 and 2, while the plain
            // list shortcut sets no tab and reads back -1. The message and feed types must carry
            // their id through; feed cases compare against their second pair.
            when (extras[0].second) {
                "newMessage" -> assertEquals("c1", routed!!.getStringExtra("conversationId"))
                "openNotificationsListFromLogin" -> assertEquals(-1, routed!!.getIntExtra(tab, -1))
                "newProfileVisit" -> assertEquals(0, routed!!.getIntExtra(tab, -1))
                "newMatch" -> assertEquals(1, routed!!.getIntExtra(tab, -1))
                "newLikedMe" -> assertEquals(2, routed!!.getIntExtra(tab, -1))
                "newFollowingFeedPost", "newLike" -> assertEquals(extras[1].second, routed!!.getStringExtra("feedPostId"))
            }
        }

        // Opening visits or likes from a notification marks them seen on the server.
        waitUntil("seen marks saved") {
            // Reads the user's `UserInfo` fresh from the server by the id of the `User`'s pointer;
            // the check is polled because the seen dates are saved after routing returns.
            val info = ParseQuery.getQuery(UserInfo::class.java).get(me.getParseObject(User.KEY_USER_INFO)!!.objectId)
            info.getDate(UserInfo.KEY_LAST_PROFILE_VISITS_SEEN_AT) != null && info.getDate(UserInfo.KEY_LAST_LIKED_ME_SEEN_AT) != null
        }
    }
}
