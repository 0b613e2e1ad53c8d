/*
 * Covers the followers list. It first shows the empty text. Then a second user follows me from my
 * profile, and after logging back in as me the list shows that user as "Fan, 33", and a tap opens
 * a profile carrying his UserInfo id.
 */
package com.fenranex.v2.maturedating.views.followers.my

import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MyFollowersListActivityTest {

    @Test
    fun someoneWhoFollowsMeIsListedAndATapOpensHisProfile() {
        val me = signUp("followed")
        val empty = fromAccountHub<MyFollowersListActivity>("My followers")
        waitUntil("empty text") { shownTexts(empty).contains("You have no followers yet.") }
        // My profile is opened by this id later, after the fan signs up.
        val myInfoId = me.getUserInfoAsync(false).blockingGet().objectId
        val fan = signUp("fan") { it.displayName = "Fan"; it.age = 33 }

        // The fan follows me from my profile.
        val profile = started<NewProfileActivity> { NewProfileActivity.openByUserInfoId(it, myInfoId) }
        waitUntil("my profile") { shownTexts(profile).contains("Follow") }
        clickText(profile, "Follow")
        // The button turning to Unfollow shows the follow went through before the session
        // switches.
        waitUntil("followed") { shownTexts(profile).contains("Unfollow") }

        // Logging in again switches back to me, so the reopened list is mine.
        logIn(me)
        val activity = fromAccountHub<MyFollowersListActivity>("My followers")
        waitUntil("the fan") { shownTexts(activity).contains("Fan, 33") }
        clickText(activity, "Fan, 33")
        assertEquals(fan.getUserInfoAsync(false).blockingGet().objectId,
            nextIntent<NewProfileActivity>(activity).getStringExtra("userInfoId"))
    }
}
