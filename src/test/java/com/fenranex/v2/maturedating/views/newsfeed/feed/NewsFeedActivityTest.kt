/*
 * Checks the news feed against posts and a follow saved straight to the server. Ann posts twice
 * and Bob once, and the reader follows only Ann, so the feed must list Ann's posts newest first
 * without Bob's. Tapping a post opens `NewFeedPostActivity` with its body and author. Its report
 * menu item must start the post complaint screen with that post's id.
 */
package com.fenranex.v2.maturedating.views.newsfeed.feed

import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.newsfeed.post.NewFeedPostActivity
import com.fenranex.v2.maturedating.views.report.CreateFeedPostComplaintReportActivity
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.parse.ParseACL
import com.parse.ParseObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NewsFeedActivityTest {

    /**
     * The user's info pointer cast to `UserInfo`, used as the author and follower fields.
     */
    private fun info(user: User) = user.getParseObject(User.KEY_USER_INFO) as UserInfo

    /** A post of the logged user, as the feed reads them. */
    private fun post(author: User, text: String): ParseObject = ParseObject.create(NewFeedPostActivity.FEED_POST_CLASS).apply {
        // The post points at its author's info; the ACL gives the author full rights plus public
        // read, so the reader's queries can see it, and it is saved before returning.
        put(NewFeedPostActivity.KEY_USER_INFO, info(author))
        put(NewFeedPostActivity.KEY_TEXT, text)
        acl = ParseACL(author).apply { publicReadAccess = true }
        save()
    }

    @Test
    fun listsFollowedUsersPostsNewestFirstAndOpensOneToReport() {
        val ann = signUp("ann") { it.displayName = "Ann Feed" }
        // Kept for its object id, which the report screen must receive.
        val first = post(ann, "First post of Ann")
        post(ann, "Second post of Ann")
        post(signUp("bob") { it.displayName = "Bob Feed" }, "Post of Bob")
        val me = signUp("reader")
        // The only follow row: the reader follows Ann's info, which is why Bob's post must stay
        // out of the feed.
        ParseObject.create(NewProfileActivity.FOLLOWER_CLASS).apply {
            put(NewProfileActivity.KEY_USER, me)
            put(NewProfileActivity.KEY_USER_INFO, info(me))
            put(NewProfileActivity.KEY_FOLLOWED_USER_INFO, info(ann))
            acl = ParseACL(me).apply { publicReadAccess = true }
            save()
        }

        val feed = Robolectric.buildActivity(NewsFeedActivity::class.java).setup().get()
        waitUntil("posts listed") { shownTexts(feed).contains("First post of Ann") }
        val texts = shownTexts(feed)
        // Holds only if the second post is present and listed above the first, since the range
        // excludes the first's index.
        assertTrue(texts.indexOf("Second post of Ann") in 0 until texts.indexOf("First post of Ann"))
        assertFalse(texts.contains("Post of Bob"))

        clickText(feed, "First post of Ann")
        // The intent the tap started, used to build the post screen.
        val open = shadowOf(feed).nextStartedActivity
        val post = Robolectric.buildActivity(NewFeedPostActivity::class.java, open).setup().get()
        waitUntil("post shown") { post.findViewById<TextView>(R.id.bodyTextView).text.toString() == "First post of Ann" }
        assertEquals("Ann Feed", post.findViewById<TextView>(R.id.authorTextView).text.toString())

        // Picks the report item from the post screen's options menu.
        shadowOf(post).clickMenuItem(R.id.action_report)
        val report = shadowOf(post).nextStartedActivity
        assertEquals(CreateFeedPostComplaintReportActivity::class.java.name, report.component!!.className)
        assertEquals(first.objectId, report.getStringExtra("feedPostId"))
    }
}
