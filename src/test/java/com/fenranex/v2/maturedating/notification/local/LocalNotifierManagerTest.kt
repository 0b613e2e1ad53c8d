/*
 * Exercises the in-app new-message banner under Robolectric. Each test signs users up, creates a
 * conversation with converse, logs in as the recipient and opens a FindConversationActivity. It
 * then feeds a push payload straight to MyFirebaseMessagingService.onMessageReceived. The banners
 * helper must be installed before push, because it records only views added to the screen's
 * content frame after it is set. The tests check the recorded text, click the view that banner
 * finds by its tag, and read the started activity or LocalNotifierManager.isNotInConversation.
 */
package com.fenranex.v2.maturedating.notification.local

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.notification.external.firebase.MyFirebaseMessagingService
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.find.FindConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalNotifierManagerTest {

    /**
     * A getter, so each access casts the current Robolectric application to the program's
     * Application, which LocalNotifierManager is built with.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application

    /** A new-message push delivered while the app is in front. */
    private fun push(conversationId: String, from: String) =
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            // The whole payload is one JSON string under the single "data" key. The displayName in
            // "extras" becomes the banner title, so pushing "Bob (on)" gives "New message from Bob
            // (on)".
            putString("data", JSONObject().put("type", "newMessage").put("conversationId", conversationId).put("messageId", "m")
                .put("extras", JSONObject().put("displayName", from).put("profilePhotoUrl", "")).toString())
        }))

    /** Every banner [screen] showed, as "title / message", in order. */
    private fun banners(screen: Activity): List<String> {
        val shown = ArrayList<String>()
        // Only direct children of the content frame are reported. A ViewGroup holds one such
        // listener, so installing it twice on the same screen replaces the first.
        screen.findViewById<ViewGroup>(android.R.id.content).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) {
                // Children without a titleTextView are not banners and are skipped. One that has
                // it is expected to carry a messageTextView too.
                val title = child.findViewById<TextView>(R.id.titleTextView) ?: return
                shown.add("${title.text} / ${child.findViewById<TextView>(R.id.messageTextView).text}")
            }

            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        // The returned list is filled later by the listener, so callers poll it with waitUntil
        // instead of reading it at once.
        return shown
    }

    /**
     * findViewWithTag searches the whole content tree. If no view has the tag, the non-null return
     * type makes this throw.
     */
    private fun banner(screen: Activity): View = screen.findViewById<ViewGroup>(android.R.id.content).findViewWithTag("NewMessageCookieBar")

    @Test
    fun aNewMessageShowsTheBannerWhoseTapOpensTheConversation() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        // converse's result is used as the conversation id; Bob's two messages to Ann stay unread.
        val id = converse(bob, ann, "hi Ann", "are you there?")
        logIn(ann)
        val screen = Robolectric.buildActivity(FindConversationActivity::class.java).setup().get()
        val shown = banners(screen)

        push(id, "Bob")
        waitUntil("the banner") { shown.isNotEmpty() }
        // With one unread conversation, the title names the sender from the push. The message
        // joins both bodies with a newline, older first.
        assertEquals(listOf("New message from Bob / hi Ann\nare you there?"), shown)
        banner(screen).performClick()
        // nextStartedActivity removes the intent it returns, so it can be read only once.
        val next = shadowOf(screen).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name to id, next.component!!.className to next.getStringExtra("conversationId"))
    }

    @Test
    fun severalUnreadConversationsShowTheirCountAndTheListOpens() {
        val ann = signUp("ann")
        converse(signUp("cleo") { it.displayName = "Cleo" }, ann, "hello")
        val id = converse(signUp("bob") { it.displayName = "Bob" }, ann, "hi Ann")
        logIn(ann)
        val screen = Robolectric.buildActivity(FindConversationActivity::class.java).setup().get()
        val shown = banners(screen)

        push(id, "Bob")
        waitUntil("the banner") { shown.isNotEmpty() }
        // Two unread conversations switch the banner to a count title, with both senders named in
        // the message, Bob before Cleo.
        assertEquals(listOf("You have 2 unread conversations / Bob, Cleo"), shown)
        banner(screen).performClick()
        // With several conversations the tap opens the offline list, not a single conversation.
        assertEquals(ConversationsListOfflineActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test
    fun noBannerOverTheConversationScreensNorWhenPrivateMessagesAreOff() {
        // Ann starts with private-message notifications off.
        val ann = signUp("ann") { it.put("settingsNotificationPrivateMessage", false) }
        val id = converse(signUp("bob") { it.displayName = "Bob" }, ann, "hi Ann")
        logIn(ann)
        val screen = Robolectric.buildActivity(FindConversationActivity::class.java).setup().get()
        val shown = banners(screen)
        // The search screen counts as being outside a conversation.
        assertTrue(LocalNotifierManager(app).isNotInConversation())

        // Off: the push is handled (its conversation synced) but no banner shows; back on, it does.
        val info = User.getLoggedUser()!!.userInfoAsync.blockingGet()
        val synced = ArrayList<Any?>()
        // The RxBus new-message event proves the first push was processed while the setting was
        // still off, before it is switched back on.
        RxBus.getInstance().toObservable().filter { it.type == RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE }.subscribe { synced.add(it.item) }
        push(id, "Bob (off)")
        waitUntil("the push handled") { synced.isNotEmpty() }
        // The setting is changed on the loaded UserInfo object only; no save follows.
        info.put("settingsNotificationPrivateMessage", true)
        push(id, "Bob (on)")
        waitUntil("the banner") { shown.isNotEmpty() }
        // Only the second push produced a banner, and its message is the conversation's single
        // body.
        assertEquals(listOf("New message from Bob (on) / hi Ann"), shown)

        // The list screen (what ConversationsListActivity.open shows) and a conversation keep it away.
        Robolectric.buildActivity(ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app)).setup()
        // Opening the offline list through ConversationsListActivity.intent makes
        // isNotInConversation false.
        assertFalse(LocalNotifierManager(app).isNotInConversation())
        ConversationActivity.open(screen, id)
        // The intent recorded by ConversationActivity.open is replayed to build the conversation
        // screen itself.
        Robolectric.buildActivity(ConversationActivity::class.java, shadowOf(screen).nextStartedActivity).setup()
        assertFalse(LocalNotifierManager(app).isNotInConversation())
    }
}
