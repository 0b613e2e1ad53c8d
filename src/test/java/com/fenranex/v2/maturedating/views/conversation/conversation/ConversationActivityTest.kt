/*
 * Drives ConversationActivity under Robolectric against the server that the TestSupport helpers
 * write to. Screens are opened either from the offline conversations list or from intents recorded
 * by ConversationActivity.open and openByUserInfoId. Results are read from the RecyclerView rows
 * through messages, which spots the user's own messages by text colour, and from ParseQuery counts
 * on the server. openRow keeps the list and the conversation screen alive together, so updates
 * reaching both can be checked. The last test writes Bob's side over REST with his own session and
 * watches RxBus for new-message events.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.pointer
import com.fenranex.v2.maturedating.TestSupport.rest
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.gallery.newgallery.NewPhotosGalleryActivity
import com.fenranex.v2.maturedating.views.report.CreateConversationComplaintReportActivity
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConversationActivityTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application

    /**
     * The conversation screen and the list screen both use the recyclerView id, so one helper
     * serves both.
     */
    private fun list(activity: android.app.Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /** The message rows from the bottom (newest) up, as "body" for the other user's and "me: body" for mine. */
    private fun messages(activity: ConversationActivity): List<String> {
        val rv = list(activity)
        // A row counts as the user's own only if its body text has this colour.
        val mine = ContextCompat.getColor(app, R.color.colorConversationRightMessageTextWhiteAppTheme)
        // Only attached children are read, so rows scrolled off are missing. Sorting by adapter
        // position puts position 0 first, and the tests expect that to be the newest: "hi Ann"
        // then "are you there?" reads as ["are you there?", "hi Ann"].
        return (0 until rv.childCount).map { rv.getChildAt(it) }.sortedBy { rv.getChildAdapterPosition(it) }.map {
            val body = it.findViewById<TextView>(R.id.body_text_view)
            (if (body.currentTextColor == mine) "me: " else "") + body.text
        }
    }

    /**
     * setup() runs create, start and resume, so the screen is live when returned.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(ConversationActivity::class.java, intent).setup().get()

    /**
     * The list is opened through ConversationsListActivity.intent, which these tests expect to
     * resolve to the offline list.
     */
    private fun listScreen() =
        Robolectric.buildActivity(ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app)).setup().get()

    /**
     * Returns null when no attached row has that title, which lets callers poll until the row
     * appears.
     */
    private fun row(screen: ConversationsListOfflineActivity, title: String) = list(screen).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.titleTextView)?.text == title }
    }

    /** Taps the row; returns the conversation screen it opens. */
    private fun openRow(screen: ConversationsListOfflineActivity, title: String): ConversationActivity {
        // The row reacts to clicks on its containerLinearLayout, not on the row view itself.
        row(screen, title)!!.findViewById<View>(R.id.containerLinearLayout).performClick()
        // peek leaves the intent in place so the next line can still take it.
        waitUntil("the conversation to open") { shadowOf(screen).peekNextStartedActivity() != null }
        return open(shadowOf(screen).nextStartedActivity)
    }

    /**
     * Counts the conversation's messages on the server. With read given, only messages whose read
     * flag matches are counted; with null, all are.
     */
    private fun messageCount(conversationId: String, read: Boolean? = null) =
        ParseQuery.getQuery(Message::class.java)
            .whereEqualTo(Message.KEY_CONVERSATION, ParseObject.createWithoutData(Conversation::class.java, conversationId))
            .apply { read?.let { whereEqualTo(Message.KEY_READ, it) } }
            .count()

    @Test
    fun aConversationOpenedFromTheListShowsItsMessagesMarksThemReadAndSends() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        val bob = signUp("bob") { it.displayName = "Bob" }
        val id = converse(bob, ann, "hi Ann", "are you there?")
        // Ann's UserInfo is loaded before the list opens.
        logIn(ann).getUserInfoAsync(false).blockingGet()

        val conversations = listScreen()
        val badge = { row(conversations, "Bob")?.findViewById<View>(R.id.unreadMessagesCountRelativeLayout)?.visibility }
        waitUntil("Bob's conversation with its unread badge") { badge() == View.VISIBLE }
        val screen = openRow(conversations, "Bob")
        // The newest message is at the top.
        waitUntil("Bob's messages") { messages(screen) == listOf("are you there?", "hi Ann") }
        assertEquals("Bob", screen.supportActionBar!!.title)
        // Opening it read his messages: on the server and in the list's badge.
        waitUntil("the messages marked read") { badge() == View.GONE }
        // Both of Bob's messages are now stored as read on the server.
        assertEquals(2, messageCount(id, read = true))

        // The surrounding spaces are trimmed, so "  hello Bob " is sent and shown as "hello Bob".
        screen.findViewById<EditText>(R.id.messageEditText).setText("  hello Bob ")
        screen.findViewById<View>(R.id.sendButton).performClick()
        waitUntil("the sent message") { messages(screen).firstOrNull() == "me: hello Bob" }
        assertEquals("", screen.findViewById<EditText>(R.id.messageEditText).text.toString())
        // single() also checks that Ann has sent exactly one message.
        val sent = ParseQuery.getQuery(Message::class.java).whereEqualTo(Message.KEY_FROM_USER, ann).find().single()
        assertEquals("hello Bob" to id, sent.body to sent.conversationId)
        // The list screen, still alive behind the conversation, picks up the new last message as
        // its subtitle.
        waitUntil("the list's last message") {
            row(conversations, "Bob")?.findViewById<TextView>(R.id.subtitleTextView)?.text?.toString() == "hello Bob"
        }
    }

    @Test
    fun openingByUserInfoStartsOneConversationThatSendsNothingEmptyAndCanBeReported() {
        val bob = signUp("bob") { it.displayName = "Bob" }
        val bobInfoId = bob.getParseObject(User.KEY_USER_INFO)!!.objectId
        val ann = signUp("ann") { it.displayName = "Ann" }
        // This screen is used only as the context whose started activities are recorded.
        val home = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java).setup().get()

        ConversationActivity.openByUserInfoId(home, bobInfoId)
        val first = open(shadowOf(home).nextStartedActivity)
        waitUntil("the new conversation") { first.supportActionBar?.title == "Bob" }
        // A second open for the same UserInfo must reuse the conversation; the query below finds
        // exactly one that includes Ann.
        ConversationActivity.openByUserInfoId(home, bobInfoId)
        val second = open(shadowOf(home).nextStartedActivity)
        waitUntil("the same conversation") { second.supportActionBar?.title == "Bob" }
        val conversations = ParseQuery.getQuery(Conversation::class.java).whereContainedIn(Conversation.KEY_USER_IDS, listOf(ann.objectId)).find()
        assertEquals(1, conversations.size)
        val id = conversations.single().objectId

        // Blank text sends nothing.
        second.findViewById<EditText>(R.id.messageEditText).setText("   ")
        // Whitespace-only text saves no message and leaves the send button enabled.
        second.findViewById<View>(R.id.sendButton).performClick()
        assertEquals(0, messageCount(id))
        assertTrue(second.findViewById<View>(R.id.sendButton).isEnabled)

        // clickMenuItem returns true only if the menu item was handled.
        assertTrue(shadowOf(second).clickMenuItem(R.id.action_conversation_report))
        val report = shadowOf(second).nextStartedActivity
        assertEquals(CreateConversationComplaintReportActivity::class.java.name, report.component!!.className)
        // The report intent names Bob's UserInfo id and the conversation.
        assertEquals(bobInfoId to id, report.getStringExtra("targetUserInfoId") to report.getStringExtra("conversationId"))
    }

    @Test
    fun aPhotoMessageOpensTheConversationsPhotosAndItsRowRecycledForAVideoWithoutPreviewOpensNothing() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        val id = converse(bob, ann)
        val conversation = ParseObject.createWithoutData(Conversation::class.java, id)
        // addPhoto ties the photo to this conversation and returns it; its objectId is what the
        // gallery intent must carry.
        val photo = addPhoto(bob, conversation)
        // Messages are saved straight to the server as Bob, readable by Ann through the ACL,
        // without the screen's send path.
        fun send(type: String, setup: Message.() -> Unit) = Message().apply {
            put(Message.KEY_CONVERSATION, conversation); put(Message.KEY_FROM_USER, bob); put(Message.KEY_TO_USER, ann)
            put(Message.KEY_TYPE, type); put(Message.KEY_READ, false); setup()
            acl = ParseACL(bob).apply { setReadAccess(ann.objectId, true) }
        }.save()
        send(Message.TYPE_PHOTO) { put(Message.KEY_PHOTO, photo) }
        // The video message has an id but no preview.
        send(Message.TYPE_VIDEO) { put(Message.KEY_VIDEO_ID, "video1") }
        logIn(ann)

        val home = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java).setup().get()
        ConversationActivity.open(home, id)
        val screen = open(shadowOf(home).nextStartedActivity)
        waitUntil("the photo and video messages") { list(screen).childCount == 2 }
        val preview = { row: View -> row.findViewById<View>(R.id.attachment_preview_image_view) }
        // The rows are told apart by whether the preview has a click listener, not by their order.
        // Each single() checks there is exactly one of each kind.
        val (photoRow, videoRow) = (0 until 2).map { list(screen).getChildAt(it) }.partition { preview(it).hasOnClickListeners() }.let { it.first.single() to it.second.single() }
        assertEquals(View.VISIBLE, preview(photoRow).visibility)
        preview(photoRow).performClick()
        val gallery = shadowOf(screen).nextStartedActivity
        assertEquals(NewPhotosGalleryActivity::class.java.name, gallery.component!!.className)
        assertEquals(id to photo.objectId, gallery.getStringExtra("conversationId") to gallery.getStringExtra("photoId"))

        // Scrolled, the photo's row is bound again to the video, which has no preview to show or open.
        list(screen).adapter!!.onBindViewHolder(list(screen).getChildViewHolder(photoRow), list(screen).getChildAdapterPosition(videoRow))
        assertEquals(View.VISIBLE, preview(photoRow).visibility)
        preview(photoRow).performClick()
        // After rebinding, the preview stays visible but a click starts nothing.
        assertEquals(null, shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun whatTheOtherUserSendsReachesTheOpenListAndConversationAtOnce() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        val bob = signUp("bob") { it.displayName = "Bob" }
        val id = converse(bob, ann, "hi Ann")
        logIn(ann).getUserInfoAsync(false).blockingGet()
        // Bob on his own device: his session, his app's writes (the conversation's summary, then the message).
        val bobSession = rest("POST", "login", JSONObject().put("username", bob.username).put("password", "secret123")).getString("sessionToken")
        // Each call first updates the conversation's last-message fields, then posts the message,
        // both with Bob's session token. The message ACL grants read and write to both users.
        val send = { body: String ->
            rest("PUT", "classes/Conversation/$id", JSONObject().put(Conversation.KEY_LAST_MESSAGE_BODY, body).put(Conversation.KEY_LAST_MESSAGE_TYPE, "text"), bobSession)
            rest("POST", "classes/Message", JSONObject()
                .put(Message.KEY_CONVERSATION, pointer("Conversation", id)).put(Message.KEY_FROM_USER, pointer("_User", bob.objectId))
                .put(Message.KEY_TO_USER, pointer("_User", ann.objectId)).put(Message.KEY_TYPE, "text").put(Message.KEY_BODY, body)
                .put(Message.KEY_READ, false)
                .put("ACL", JSONObject().put(bob.objectId, JSONObject().put("read", true).put("write", true))
                    .put(ann.objectId, JSONObject().put("read", true).put("write", true))), bobSession)
        }
        val events = ArrayList<Any?>()
        // Each new-message event's item is collected so the events can be compared with the
        // conversation id.
        RxBus.getInstance().toObservable().filter { it.type == RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE }.subscribe { events.add(it.item) }

        val conversations = listScreen()
        val shown = { listOf(R.id.subtitleTextView, R.id.unreadMessagesCountTextView).map { row(conversations, "Bob")?.findViewById<TextView>(it)?.text?.toString() } }
        // The row shows the last body and an unread count of 1.
        waitUntil("Bob's conversation") { shown() == listOf("hi Ann", "1") }
        Thread.sleep(1000) // the list's LiveQuery subscription is made meanwhile
        send("still there?")
        // One new message updates the subtitle and raises the count to 2.
        waitUntil("the new message in the list") { shown() == listOf("still there?", "2") }
        // Exactly one new-message event was seen since subscribing, and it was for this
        // conversation.
        assertEquals(listOf<Any?>(id), events)

        val screen = openRow(conversations, "Bob")
        waitUntil("the messages") { messages(screen) == listOf("still there?", "hi Ann") }
        send("ok, bye")
        // The open conversation shows the new message at the top without being reopened.
        waitUntil("the new message in the conversation") { messages(screen).firstOrNull() == "ok, bye" }
        // The open conversation keeps them read.
        waitUntil("all read") { messageCount(id, read = false) == 0 }
    }
}
