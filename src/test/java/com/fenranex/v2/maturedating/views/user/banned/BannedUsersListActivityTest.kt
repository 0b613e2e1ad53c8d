/*
 * Checks that a user flagged admin reaches the banned users list from the account hub, sees a
 * banned user by display name and opens that user's profile by user-info id. A plain user's hub
 * must not offer the admin rows.
 */
package com.fenranex.v2.maturedating.views.user.banned

import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannedUsersListActivityTest {

    @Test
    fun anAdminSeesTheBannedUsersAndATapOpensTheProfile() {
        // The display name carries the object id, so it belongs to this user alone and clickText
        // finds only this row.
        val villain = signUp("banned") { it.displayName = "Villain ${it.objectId}"; it.put(UserInfo.KEY_BANNED, true) }
        addPhoto(villain)
        val info = villain.getUserInfoAsync(false).blockingGet()
        signUp("admin") { it.put(UserInfo.KEY_ADMIN, true) }

        val activity = fromAccountHub<BannedUsersListActivity>("Banned users")
        waitUntil("the banned user") { shownTexts(activity).contains(info.displayName) }
        clickText(activity, info.displayName)
        assertEquals(info.objectId, nextIntent<NewProfileActivity>(activity).getStringExtra("userInfoId"))
    }

    @Test
    fun theAdminListsAreNotOfferedToOtherUsers() {
        signUp("plain")
        val hub = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        // Waiting for a row that every user gets makes sure the menu has loaded before the admin
        // rows are checked as absent; otherwise the check could pass on an empty screen.
        waitUntil("account menu") { shownTexts(hub).contains("Blocked users") }
        assertFalse(shownTexts(hub).any { it == "Banned users" || it == "Reports" })
    }
}
