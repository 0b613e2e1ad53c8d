/*
 * Checks that each of the eight notification switches is saved to its own UserInfo field and shown
 * again from the saved value. All switches start on, and every other row is turned off. The saved
 * fields are then polled on the server until they match. Finally the user's info is fetched again,
 * and a new screen must show the same pattern.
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

@RunWith(RobolectricTestRunner::class)
class NotificationsSettingsActivityTest {

    private fun opened() = Robolectric.buildActivity(NotificationsSettingsActivity::class.java).setup().get().also { s ->
        waitUntil("rows") { shownTexts(s).contains(s.getString(R.string.liked_me)) }
    }

    @Test
    fun eachSwitchIsSavedToItsOwnFieldAndReadBack() {
        val me = signUp("notifsettings")
        val screen = opened()
        val rows = listOf(R.string.vibration, R.string.phone_led, R.string.sounds, R.string.private_messages,
            R.string.new_topics, R.string.group_messages, R.string.visits_to_my_profile, R.string.liked_me).map { screen.getString(it) }
        assertEquals(rows.map { true }, rows.map { rowCompound(screen, it).isChecked })
        // Every other one off: a switch writing another's field would show up as a mismatch.
        val off = rows.filterIndexed { i, _ -> i % 2 == 0 }
        off.forEach { clickText(screen, it) }

        // Indexes 0, 2, 4 and 6 were turned off, so vibration, sounds, new topics and visits to my
        // profile expect false and the rest true.
        val expected = rows.map { it !in off }
        val id = me.getParseObject(User.KEY_USER_INFO)!!.objectId
        // The field list must follow the order of rows, because the comparison with expected is
        // positional.
        waitUntil("saved") {
            val info = ParseQuery.getQuery(UserInfo::class.java).get(id)
            listOf(info.settingsNotificationVibrationEnable, info.settingsNotificationLedEnable, info.settingsNotificationSoundsEnable,
                info.settingsNotificationPrivateMessage, info.settingsNotificationNewTopics, info.settingsNotificationConversationGroupMessage,
                info.settingsNotificationNewProfileVisits, info.settingsNotificationNewLikedMe) == expected
        }
        User.getLoggedUser()!!.getUserInfoAsync(true).blockingGet() // read again from the server
        val again = opened()
        assertEquals(expected, rows.map { rowCompound(again, it).isChecked })
    }
}
