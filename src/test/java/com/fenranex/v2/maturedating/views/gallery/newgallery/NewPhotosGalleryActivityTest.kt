/*
 * Checks the photo pager screen in its three entry modes: another user's profile photos, a
 * conversation's photos, and my own profile photos. Each test adds photos through the helper and
 * opens the screen at a chosen photo. It then waits for the pager to hold the expected count,
 * checks the starting position, and checks the report menu item, which is present only for another
 * user's profile.
 */
package com.fenranex.v2.maturedating.views.gallery.newgallery

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.views.gallery.photos.PhotosGalleryActivity
import com.fenranex.v2.maturedating.views.report.CreateUserProfilePhotoComplaintReportActivity
import com.parse.ParseACL
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewPhotosGalleryActivityTest {

    /** The pager once it holds [count] photos. */
    private fun pager(activity: NewPhotosGalleryActivity, count: Int) = activity.findViewById<ViewPager>(R.id.viewPager)
        .also { pager -> waitUntil("$count photos") { pager.adapter!!.count == count } }

    /**
     * Returns null when the screen did not add the report action to the toolbar menu.
     */
    private fun reportItem(activity: NewPhotosGalleryActivity) =
        activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_report)

    @Test
    fun anotherUsersProfilePhotosStartAtTheChosenOneWhichCanBeReported() {
        val annUser = signUp("gal-ann")
        // Three profile photos are added for Ann before the viewer logs in.
        val photos = (1..3).map { addPhoto(annUser) }
        val ann = annUser.getUserInfoAsync(false).blockingGet()
        logIn(signUp("gal-viewer"))

        val activity = started<NewPhotosGalleryActivity> { NewPhotosGalleryActivity.openByProfile(it, ann.objectId, photos[1].objectId) }
        // Newest first: the chosen (second) photo is in the middle.
        assertEquals(1, pager(activity, 3).currentItem)
        activity.onOptionsItemSelected(reportItem(activity))
        val report = nextIntent<CreateUserProfilePhotoComplaintReportActivity>(activity)
        // The report intent carries Ann's UserInfo id and the id of the photo being shown.
        assertEquals(ann.objectId, report.getStringExtra("targetUserInfoId"))
        assertEquals(photos[1].objectId, report.getStringExtra("photoId"))
    }

    @Test
    fun conversationPhotosAndOwnPhotosByAccountAreNotReportable() {
        val me = logIn(signUp("gal-me"))
        // The conversation lists only my id, and its ACL grants access to me alone.
        val conversation = Conversation().apply { put(Conversation.KEY_USER_IDS, listOf(me.objectId)); acl = ParseACL(me); save() }
        val sent = (1..2).map { addPhoto(me, conversation) }
        val own = addPhoto(me)

        val chat = started<NewPhotosGalleryActivity> { NewPhotosGalleryActivity.openByConversation(it, conversation.objectId, sent[0].objectId) }
        // Again the newest comes first, so of the two sent photos the first one sent is the older
        // and sits at index 1.
        assertEquals(1, pager(chat, 2).currentItem)
        assertNull(reportItem(chat))

        // The profile opener of PhotosGalleryActivity also leads to this screen, and only the one
        // profile photo is paged, not the conversation photos.
        val mine = started<NewPhotosGalleryActivity> { PhotosGalleryActivity.openProfilePhotos(it, me.objectId, own.objectId) }
        pager(mine, 1)
        assertNull(reportItem(mine))
    }
}
