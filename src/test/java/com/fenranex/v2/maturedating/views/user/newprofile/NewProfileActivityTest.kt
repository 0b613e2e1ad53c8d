/*
 * Tests another user's profile screen and the pager that holds several profiles. The first test
 * seeds a user with age, occupation, status, children, two photos and a last-active time three
 * days back. It checks the shown fields, that Follow and Unfollow add and remove a follower
 * record, that the message, report and photo taps start their screens with the right ids, and that
 * back closes the screen. The second test opens the pager on the second of two ids and checks that
 * it starts there and shows a single activity line.
 */
package com.fenranex.v2.maturedating.views.user.newprofile

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.v2.maturedating.views.user.profile.viewpager.ProfileViewPagerActivity
import com.fenranex.v2.maturedating.views.user.reports.report.ReportUserActivity
import com.parse.ParseObject
import com.parse.ParseQuery
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class NewProfileActivityTest {

    /**
     * The grid is looked up again on every check, so the count is read from whatever view the
     * screen currently holds.
     */
    private fun photoGrid(activity: NewProfileActivity, count: Int): RecyclerView {
        lateinit var grid: RecyclerView
        waitUntil("$count photos") {
            shownTexts(activity)
            grid = activity.findViewById(R.id.profilePhotosRecyclerView)
            grid.adapter?.itemCount == count
        }
        shownTexts(activity)
        return grid
    }

    /**
     * Counts follower records that link the viewer to the profile's user info; 1 after Follow and
     * 0 after Unfollow show the record itself is made and removed, not just the button label.
     */
    private fun follows(me: UserInfo, ann: UserInfo) = ParseQuery.getQuery<ParseObject>(NewProfileActivity.FOLLOWER_CLASS)
        .whereEqualTo(NewProfileActivity.KEY_USER_INFO, me).whereEqualTo(NewProfileActivity.KEY_FOLLOWED_USER_INFO, ann).count()

    @Test
    fun showsAnotherUsersProfileAndItsActionsWork() {
        val annUser = signUp("ann") {
            it.displayName = "Ann"; it.age = 34
            it.put(UserInfo.KEY_OCCUPATION, "Nurse")
            it.put(UserInfo.KEY_MARITAL_STATUS, UserInfo.MARITAL_STATUS_WIDOWED)
            it.put(UserInfo.KEY_CHILDREN, true)
            // 3 × 24 × 3600 × 1000 ms is three days, which the screen must show as "Last
            // connection 3 days ago".
            it.put(UserInfo.KEY_LAST_ACTIVE_AT, Date(System.currentTimeMillis() - 3L * 24 * 3600 * 1000))
        }
        val first = addPhoto(annUser)
        addPhoto(annUser)
        val ann = annUser.getUserInfoAsync(false).blockingGet()
        // The viewer logs in last, so the profile shown belongs to someone else and the follows
        // are made by the viewer.
        val me = logIn(signUp("viewer")).getUserInfoAsync(false).blockingGet()

        val activity = started<NewProfileActivity> { NewProfileActivity.open(it, ann) }
        waitUntil("profile") { shownTexts(activity).contains("Ann, 34") }
        assertTrue(shownTexts(activity).containsAll(listOf("Last connection 3 days ago", "Nurse", "Widowed", "Yes")))

        clickText(activity, "Follow")
        waitUntil("following") { shownTexts(activity).contains("Unfollow") }
        assertEquals(1, follows(me, ann))
        clickText(activity, "Unfollow")
        waitUntil("not following") { shownTexts(activity).contains("Follow") }
        assertEquals(0, follows(me, ann))

        clickText(activity, "Send message")
        assertEquals(ann.objectId, nextIntent<ConversationActivity>(activity).getStringExtra("userInfoId"))
        clickText(activity, "Report user")
        assertEquals(ann.objectId, nextIntent<ReportUserActivity>(activity).getStringExtra("userInfoId"))

        // Newest first: the second photo is the first one added.
        photoGrid(activity, 2).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val gallery = nextIntent<NewPhotosGalleryActivity>(activity)
        assertEquals(ann.objectId, gallery.getStringExtra("userInfoId"))
        assertEquals(first.objectId, gallery.getStringExtra("photoId"))

        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun pagingThroughProfilesStartsAtTheSelectedOne() {
        val bob = signUp("bob") { it.displayName = "Bob"; it.age = 50 }.getUserInfoAsync(false).blockingGet()
        // Who hides his last activity shows none.
        val me = logIn(signUp("pager") { it.put(UserInfo.KEY_SETTINGS_SHOW_LAST_ACTIVE_AT, false) }).getUserInfoAsync(false).blockingGet()

        val pager = started<ProfileViewPagerActivity> {
            ProfileViewPagerActivity.open(it, arrayListOf(me.objectId, bob.objectId), bob.objectId)
        }
        // Bob's id sits at index 1 of the list, so the pager must start on the selected profile
        // rather than the first.
        assertEquals(1, pager.findViewById<ViewPager>(R.id.viewPager).currentItem)
        // Bob was active a moment ago: online.
        waitUntil("Bob's page") { shownTexts(pager).containsAll(listOf("Bob, 50", "Online")) }
        // If the viewer's own page is also built, its hidden-activity setting must keep it from
        // adding a second line, so exactly one remains.
        assertEquals(1, shownTexts(pager).count { it == "Online" || it.startsWith("Last connection") })
        clickText(pager, "Send message")
        assertEquals(bob.objectId, nextIntent<ConversationActivity>(pager).getStringExtra("userInfoId"))
    }
}
