/*
 * Exercises MyFirebaseMessagingService as the platform calls it, against the local Parse Server,
 * the app's own WorkManager and Room. A push carries its payload under "data". With the
 * conversations list open, it reaches that list with no work queued and nothing notified.
 * Otherwise the service queues work that posts notifications and syncs the conversation. Taps are
 * followed from a notification's content intent through MainActivity and home to the screen routed
 * to. A new token is set on the current installation and saved by queued work, and the test
 * confirms the save through the REST API.
 */
package com.fenranex.v2.maturedating.notification.external.firebase

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import com.fenranex.v2.maturedating.TestSupport.conversationRows
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.next
import com.fenranex.v2.maturedating.TestSupport.pointer
import com.fenranex.v2.maturedating.TestSupport.rest
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    /**
     * Getters, so each access reads the current test's application and its notification shadow.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Created on first use; in the first two tests that is after the users are signed up and
     * logged in.
     */
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }

    /** Delivers a push as the platform does: the payload under "data". */
    private fun push(payload: String) = service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", payload) }))

    /**
     * A new-message push: conversation id, a fixed message id "m", and the sender's name under
     * extras.displayName, which the title uses, e.g. "New message from Bob".
     */
    private fun newMessage(conversationId: String, from: String) = JSONObject().put("type", "newMessage")
        .put("conversationId", conversationId).put("messageId", "m").put("extras", JSONObject().put("displayName", from)).toString()

    /** The work the app queued, from its own WorkManager. */
    private fun works(): List<WorkInfo> = WorkManager.getInstance(app)
        .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()

    /**
     * Title and text of a posted notification as one pair; a missing text compares as "null".
     */
    private fun Notification.texts() = extras.getString(Notification.EXTRA_TITLE) to extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** Taps notification [id]: the app starts at MainActivity, then home, whose router opens the [T] built here. */
    private inline fun <reified T : Activity> tap(id: Int): T {
        // The notification's saved intent starts MainActivity; next builds the home screen it
        // started, then the T that home's router starts.
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(notifications.getNotification(id).contentIntent).savedIntent).setup().get()
        return next<T>(next<HomeSectionsActivity>(main))
    }

    @Test
    fun inTheForegroundAPushReachesTheOpenListAtOnceWithTheMessageThatArrived() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        // Ann is made current again after Bob's sign-up, and her info is fetched before the list
        // opens.
        logIn(ann).getUserInfoAsync(false).blockingGet()
        // An open conversations list puts the app in the foreground for the pushes below.
        val list = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app))
            .setup().get()
        // Bob, on his device, starts a conversation with Ann and writes to her; the server pushes each message.
        val bobSession = rest("POST", "login", JSONObject().put("username", bob.username).put("password", "secret123")).getString("sessionToken")
        val ids = listOf(bob.objectId, ann.objectId)
        // Read and write for both users, on the conversation and on each message; Bob writes over
        // REST with his own session, as from his device, while Ann stays logged in here.
        val acl = JSONObject().apply { ids.forEach { put(it, JSONObject().put("read", true).put("write", true)) } }
        // Created by Bob over REST; its objectId is the one the pushes name.
        val id = rest("POST", "classes/Conversation", JSONObject()
            .put(Conversation.KEY_USER_IDS, JSONArray(ids)).put(Conversation.KEY_PAIR, Conversation.pairOf(ids))
            .put(Conversation.KEY_USER_INFOS, JSONArray(listOf(bob, ann).map { pointer("UserInfo", it.getParseObject(User.KEY_USER_INFO)!!.objectId) }))
            .put("ACL", acl), bobSession)
            .getString("objectId")

        // Only the message is saved; the conversation record is left as created, and the row must
        // still show each body.
        for (body in listOf("first", "second")) {
            // His app saves the message first and the conversation's last message after it: the push comes in between.
            rest("POST", "classes/Message", JSONObject().put(Message.KEY_CONVERSATION, pointer("Conversation", id))
                .put(Message.KEY_FROM_USER, pointer("_User", bob.objectId)).put(Message.KEY_TO_USER, pointer("_User", ann.objectId))
                .put(Message.KEY_TYPE, Message.TYPE_TEXT).put(Message.KEY_BODY, body).put(Message.KEY_READ, false).put("ACL", acl), bobSession)
            push(newMessage(id, "Bob"))
            // Rows read "title|subtitle|badge", so the prefix checks the name and body without
            // fixing the unread badge.
            waitUntil("Bob's row showing \"$body\"") { conversationRows(list).any { it.startsWith("Bob|$body|") } }
        }
        // In the foreground, no work is queued and nothing is notified.
        assertEquals(emptyList<WorkInfo>(), works())
        assertEquals(0, notifications.size())
    }

    @Test
    fun inTheBackgroundAWorkerNotifiesOnceAndTheTapOpensTheConversationOrTheList() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        // converse runs as Bob, current after his sign-up, then empties Room, so Ann's device must
        // sync the conversation from the server.
        val id = converse(bob, ann, "hi Ann", "are you there?")
        // No activity is open, so the pushes below take the background path.
        logIn(ann)
        val events = ArrayList<Any?>()
        // Records each new-message bus event's item, so the number of syncs the pushes caused can
        // be counted.
        RxBus.getInstance().toObservable().filter { it.type == RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE }.subscribe { events.add(it.item) }

        push("""{"type":"newFollower","displayName":"Bob","profilePhotoUrl":""}""")
        // The wait below needs both notifications and at least one bus event.
        push(newMessage(id, "Bob"))
        waitUntil("both notifications and the synced conversation") {
            notifications.getNotification(1012) != null && notifications.getNotification(1005) != null && events.isNotEmpty()
        }
        assertEquals("You have a new follower" to "Bob is following you", notifications.getNotification(1012).texts())
        // The title uses the push's displayName; the text holds both messages in send order,
        // joined by a newline.
        assertEquals("New message from Bob" to "hi Ann\nare you there?", notifications.getNotification(1005).texts())
        // Exactly two works, one per push, both done; any extra work fails the equality.
        waitUntil("both works done") { works().map { it.state } == listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED) }
        // Extra time and a looper pass let a late duplicate sync or notification arrive before the
        // counts below.
        Thread.sleep(1000)
        idle()
        // One message: one sync and one notification.
        assertEquals(listOf<Any?>(id), events)
        assertEquals(2, notifications.size())
        // Room refuses to run on the main thread, so the read runs on the io scheduler.
        val stored = Single.fromCallable { Application.database.roomConversationDao().findAll() }.subscribeOn(Schedulers.io()).blockingGet()
        // One stored conversation, named Bob, with 2 unread: one per message sent.
        assertEquals(listOf("Bob" to 2), stored.map { it.displayName to it.unreadMessagesCount })

        // A message in a second conversation: the count of unread conversations and their names.
        val cleoId = converse(signUp("cleo") { it.displayName = "Cleo" }, ann, "hello")
        // Cleo was current when her converse ran; Ann logs back in before Cleo's push.
        logIn(ann)
        push(newMessage(cleoId, "Cleo"))
        waitUntil("the conversations notification") { notifications.getNotification(1007) != null }
        // With two conversations unread, 1007 gives their count and names, Cleo first.
        assertEquals("You have 2 unread conversations" to "Cleo, Bob", notifications.getNotification(1007).texts())

        // Tapping 1005 opens the offline list, which then starts the conversation carrying the
        // pushed conversation id.
        val conversation = next<ConversationActivity>(tap<ConversationsListOfflineActivity>(1005))
        assertEquals(id, conversation.intent.getStringExtra("conversationId"))
        // Tapping 1007 opens the list with no conversationId extra.
        assertEquals(null, tap<ConversationsListOfflineActivity>(1007).intent.getStringExtra("conversationId"))
    }

    @Test
    fun aPushWithoutDataIsIgnoredAndMalformedDataShowsNothing() {
        // No "data" key: nothing is queued.
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("other", "{}") }))
        assertEquals(emptyList<WorkInfo>(), works())

        // Malformed JSON still queues exactly one work, which succeeds yet posts nothing.
        push("{")
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
        assertEquals(0, notifications.size())
    }

    @Test
    fun aNewTokenIsSavedOnTheInstallation() {
        service.onNewToken("token-1")
        val installation = InstallationSharePreferences.getCurrentInstallation()
        assertEquals("token-1", installation.deviceToken)
        // WorkManager also tags each request with the worker's qualified class name, which
        // contains dots, so the single tag without a dot is the app's own.
        assertEquals("InstallationTokenWorker", works().single().tags.single { !it.contains('.') })
        // Saved once it has a server id and no unsaved changes; the REST read then shows the
        // server holds the token.
        waitUntil("the installation saved") { installation.objectId != null && !installation.isDirty }
        assertEquals("token-1", rest("GET", "installations/${installation.objectId}").getString("deviceToken"))
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
    }
}
