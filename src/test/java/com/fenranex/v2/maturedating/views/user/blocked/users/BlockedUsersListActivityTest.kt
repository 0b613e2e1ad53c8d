/*
 * Tests the blocked users list reached from the account hub. Block entries are saved straight to
 * the backend, each holding the user, the blocked user info as a pointer and as an id, and an ACL
 * for the blocker. The list is read back both from the screen and by querying the entries. One
 * test unblocks two users, newest first, until the empty text shows. The other starts empty, then
 * blocks 24 users and checks that 20 load first and the last 4 arrive after a scroll.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.fromAccountHub
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Blocked
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockedUsersListActivityTest {

    /**
     * The list's empty text, checked both for presence and for absence.
     */
    private val none = "You do not have blocked users."

    /** Nothing in the app blocks yet: the entries are made as the server keeps them, one by one. */
    private fun block(me: User, infos: List<UserInfo>) = infos.forEach { info ->
        Blocked().apply {
            put(Blocked.KEY_USER, me)
            put(Blocked.KEY_BLOCKED_USER_INFO, info)
            put(Blocked.KEY_BLOCKED_USER_INFO_ID, info.objectId)
            acl = ParseACL(me)
        }.save()
    }

    /**
     * Ids of the blocker's remaining entries, read from the backend so the tests check what
     * unblocking deleted, not just what the screen shows.
     */
    private fun blockedIds(me: User) =
        ParseQuery.getQuery(Blocked::class.java).whereEqualTo(Blocked.KEY_USER, me).find().map { it.blockedUserInfoId }

    @Test
    fun blockedUsersAreListedAndUnblockingRemovesThem() {
        val al = signUp("al") { it.displayName = "Al" }.getUserInfoAsync(false).blockingGet()
        val bo = signUp("bo") { it.displayName = "Bo" }.getUserInfoAsync(false).blockingGet()
        val me = signUp("blocker")
        block(me, listOf(al, bo))

        val activity = fromAccountHub<BlockedUsersListActivity>("Blocked users")
        waitUntil("both listed") { shownTexts(activity).containsAll(listOf("Al", "Bo")) }
        // Newest first: the first Unblock is Bo's.
        clickText(activity, "Unblock")
        waitUntil("Bo gone") { !shownTexts(activity).contains("Bo") }
        assertEquals(listOf(al.objectId), blockedIds(me))
        assertEquals(false, shownTexts(activity).contains(none))

        clickText(activity, "Unblock")
        waitUntil("empty text") { shownTexts(activity).contains(none) }
        assertEquals(emptyList<String>(), blockedIds(me))
    }

    @Test
    fun withoutBlocksTheEmptyTextShowsAndManyComePageByPage() {
        val me = signUp("blocker-many")
        val empty = fromAccountHub<BlockedUsersListActivity>("Blocked users")
        waitUntil("empty text") { shownTexts(empty).contains(none) }

        // Public read access lets the blocker's list load these infos; each user pointer is built
        // from an id string alone, without a fetch.
        val infos = (1..24).map { i ->
            UserInfo().apply {
                put(UserInfo.KEY_USER, ParseObject.createWithoutData(User::class.java, "${me.objectId}b$i"))
                displayName = "B$i"
                acl = ParseACL(me).apply { publicReadAccess = true }
            }
        }
        ParseObject.saveAll(infos)
        block(me, infos)
        val list = fromAccountHub<BlockedUsersListActivity>("Blocked users").findViewById<RecyclerView>(R.id.blocked_users_list_recycler_view)
        // The RecyclerView is measured and laid out at 1080 by 600 on every check so it has a size
        // to bind rows into; 20 of the 24 items means the first page stopped at 20.
        waitUntil("first page") {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 600)
            list.adapter!!.itemCount == 20
        }
        // Scrolling far past the end reaches the last row, which must load the next page and bring
        // the count to 24.
        list.scrollBy(0, 100000)
        waitUntil("second page") { list.adapter!!.itemCount == 24 }
    }
}
