/*
 * Tests the offline conversations list. The first test fills the device's database through
 * fetchFullConversations, waits until each conversation's newest message is in the Room DAO, and
 * opens the list through ConversationsListActivity.intent. It checks the row order and unread
 * counts, that a tap opens the conversation, and that a conversationId extra opens that
 * conversation straight away. The second test uses five conversations to bring up the rate-us row.
 * It follows the yes path, where a low rating saves a feedback Report, and the no path, which
 * opens SendFeedbackActivity. In both cases the row is replaced by the search row. Clearing the
 * "five_stars" preferences between the two paths brings the row back.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.listeners.NewMessageListener
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import com.fenranex.v2.maturedating.TestSupport.conversationRows
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.nextIntent
import com.fenranex.v2.maturedating.TestSupport.reportsBy
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import org.robolectric.shadows.ShadowDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationsListOfflineActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application

    @Test
    fun showsTheUsersConversationsNewestFirstWithUnreadCountsAndOpensTheGivenOne() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        val cleos = converse(signUp("cleo") { it.displayName = "Cleo" }, ann, "hello from Cleo")
        val bob = signUp("bob") { it.displayName = "Bob" }
        val bobs = converse(bob, ann, "hi Ann", "are you there?")
        // Logged in, his UserInfo loaded (as on the home screen the list is opened from).
        logIn(ann).getUserInfoAsync(false).blockingGet()
        // As after a login: the device gets every conversation with its messages.
        NewMessageListener.getInstance().fetchFullConversations()
        // The DAO reads the device's Room database, not the server.
        val dao = Application.database.roomMessageDao()
        waitUntil("the messages on the device") {
            // Room rejects queries on the main thread by default, so the check runs on
            // Schedulers.io and blocks for its result.
            Single.fromCallable { listOf(dao.findNewest(bobs)?.body, dao.findNewest(cleos)?.body) }.subscribeOn(Schedulers.io())
                .blockingGet() == listOf("are you there?", "hello from Cleo")
        }

        // The program's own opener (the home screen and the push router use it).
        val list = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app))
            .setup().get()
        // Two header rows plus the two conversations.
        waitUntil("both conversations and the header rows") { conversationRows(list).size == 4 }
        // The search row comes first, then the app-of-the-day header, then conversations newest
        // first. Bob's, created later, sits above Cleo's, each with its unread count.
        assertEquals(
            listOf("search", "App of the day|Check out our app of the day|1", "Bob|are you there?|2", "Cleo|hello from Cleo|1"),
            conversationRows(list)
        )
        // With conversations present, the welcome text stays hidden.
        assertEquals(View.GONE, list.findViewById<View>(R.id.welcomeTextView).visibility)

        // A tap on a conversation opens it.
        list.findViewById<RecyclerView>(R.id.recyclerView).getChildAt(2).findViewById<View>(R.id.containerLinearLayout).performClick()
        // The tap's result is awaited, because the activity may be started after a delay.
        waitUntil("the conversation to open") { shadowOf(list).peekNextStartedActivity() != null }
        val opened = shadowOf(list).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, opened.component!!.className)
        assertEquals(bobs, opened.getStringExtra("conversationId"))

        // Given a conversation id (a push's tap), the list opens that conversation on top.
        val withId = Robolectric.buildActivity(
            ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app).putExtra("conversationId", bobs)
        ).setup().get()
        // With a conversationId extra, the list starts ConversationActivity during setup, without
        // any tap.
        val next = shadowOf(withId).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, next.component!!.className)
        assertEquals(bobs, next.getStringExtra("conversationId"))
    }

    @Test
    fun theRateUsRowAsksForStarsOrFeedbackAndGoesAwayEitherWay() {
        // Five other users, so Ann has five conversations, as the wait in list() names.
        val others = (1..5).map { n -> signUp("user$n") { it.displayName = "User $n" } }
        val ann = signUp("ann") { it.displayName = "Ann" }
        others.forEach { converse(ann, it, "hi") }
        ann.getUserInfoAsync(false).blockingGet()
        // Each call builds a fresh list and waits until rate us is its first row.
        fun list() = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java).setup().get()
            .also { l -> waitUntil("the rate-us row over 5 conversations") { conversationRows(l).firstOrNull() == "rate us" } }

        // Yes: five stars; fewer than four ask what could be better, which is saved as feedback.
        val first = list()
        // The rate button opens a dialog; its positive button is clicked next.
        first.findViewById<View>(R.id.rateButtonRelativeLayout).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle lets queued work run so the follow-up dialog exists before it is read.
        idle()
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        // Searches the dialog's views depth first and returns the first EditText found.
        fun edit(v: View): EditText? = v as? EditText ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { edit(g.getChildAt(it)) } }
        edit(ask.window!!.decorView)!!.setText("More people nearby, please")
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // single() also checks that exactly one report from Ann was saved.
        val report = reportsBy(ann).single()
        assertEquals(listOf(Report.TYPE_FEEDBACK, "More people nearby, please"), listOf(report.getString(Report.KEY_TYPE), report.getString(Report.KEY_BODY)))
        // Once answered, the rate-us row gives way to the search row on the same screen.
        waitUntil("the search row instead") { conversationRows(first)[0] == "search" }

        // No (asked again, as on a fresh install): the feedback screen.
        app.getSharedPreferences("five_stars", Context.MODE_PRIVATE).edit().clear().commit()
        // With the preferences cleared, a new list shows the rate-us row again.
        val second = list()
        second.findViewById<View>(R.id.noRateButtonRelativeLayout).performClick()
        // nextIntent checks that the no button started the feedback screen.
        nextIntent<SendFeedbackActivity>(second)
        waitUntil("the search row instead") { conversationRows(second)[0] == "search" }
    }
}
