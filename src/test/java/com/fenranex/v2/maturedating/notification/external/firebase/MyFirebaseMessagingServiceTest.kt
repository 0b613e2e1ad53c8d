package com.fenranex.v2.maturedating.notification.external.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.pointer
import com.fenranex.v2.maturedating.TestSupport.rest
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.models.Conversation
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.google.firebase.messaging.RemoteMessage
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MyFirebaseMessagingServiceTest {

    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val service by lazy { Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get() }

    @Before
    fun setUp() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /** Delivers a push as the platform does: the payload under "data". */
    private fun push(payload: String) = service.onMessageReceived(RemoteMessage(Bundle().apply { putString("data", payload) }))

    private fun works(): List<WorkInfo> = WorkManager.getInstance(app)
        .getWorkInfos(WorkQuery.fromStates(WorkInfo.State.values().toList())).get()

    /** Runs the queued work now (as once the network is there). */
    private fun runWorks() = works().forEach { WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(it.id) }

    private fun Notification.texts() = extras.getString(Notification.EXTRA_TITLE) to extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    @Test
    fun inTheForegroundAPushReachesTheOpenListAtOnce() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        logIn(ann).getUserInfoAsync(false).blockingGet()
        val list = Robolectric.buildActivity(ConversationsListOfflineActivity::class.java, ConversationsListActivity.intent(app))
            .setup().get()
        // Bob, on his device, starts a conversation with Ann; the server pushes it to her.
        val bobSession = rest("POST", "login", JSONObject().put("username", bob.username).put("password", "secret123")).getString("sessionToken")
        val ids = listOf(bob.objectId, ann.objectId)
        val id = rest("POST", "classes/Conversation", JSONObject()
            .put(Conversation.KEY_USER_IDS, JSONArray(ids)).put(Conversation.KEY_PAIR, Conversation.pairOf(ids))
            .put(Conversation.KEY_USER_INFOS, JSONArray(listOf(bob, ann).map { pointer("UserInfo", it.getParseObject(User.KEY_USER_INFO)!!.objectId) }))
            .put("ACL", JSONObject().apply { ids.forEach { put(it, JSONObject().put("read", true).put("write", true)) } }), bobSession)
            .getString("objectId")

        push(JSONObject().put("type", "newMessage").put("conversationId", id).put("messageId", "m1").toString())
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil("Bob's conversation in the list") {
            (0 until rv.childCount).any { rv.getChildAt(it).findViewById<TextView>(R.id.titleTextView)?.text == "Bob" }
        }
        assertEquals(emptyList<WorkInfo>(), works())
        assertEquals(0, notifications.size())
    }

    @Test
    fun inTheBackgroundAWorkerShowsTheNotificationAndSyncsTheConversation() {
        val ann = signUp("ann")
        val bob = signUp("bob") { it.displayName = "Bob" }
        val id = converse(bob, ann, "hi Ann")
        logIn(ann)
        val events = ArrayList<Any?>()
        RxBus.getInstance().toObservable().filter { it.type == RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE }.subscribe { events.add(it.item) }

        push("""{"type":"newFollower","displayName":"Bob","profilePhotoUrl":""}""")
        push(JSONObject().put("type", "newMessage").put("conversationId", id).put("messageId", "m1").toString())
        assertEquals(2, works().size)
        assertEquals(0, notifications.size())
        runWorks()
        waitUntil("the notification and the synced conversation") { notifications.size() == 1 && events.isNotEmpty() }
        assertEquals("You have a new follower" to "Bob is following you", notifications.getNotification(1012).texts())
        assertEquals(listOf(WorkInfo.State.SUCCEEDED, WorkInfo.State.SUCCEEDED), works().map { it.state })
        val stored = Single.fromCallable { Application.database.roomConversationDao().findAll() }.subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(listOf("Bob" to 1), stored.map { it.displayName to it.unreadMessagesCount })
    }

    @Test
    fun aPushWithoutDataIsIgnoredAndMalformedDataShowsNothing() {
        service.onMessageReceived(RemoteMessage(Bundle().apply { putString("other", "{}") }))
        assertEquals(emptyList<WorkInfo>(), works())

        push("{")
        runWorks()
        waitUntil { works().single().state == WorkInfo.State.SUCCEEDED }
        assertEquals(0, notifications.size())
    }

    @Test
    fun aNewTokenIsSavedOnTheInstallation() {
        service.onNewToken("token-1")
        val installation = InstallationSharePreferences.getCurrentInstallation()
        assertEquals("token-1", installation.deviceToken)
        assertEquals("InstallationTokenWorker", works().single().tags.single { !it.contains('.') })
        runWorks()
        waitUntil("the installation saved") { installation.objectId != null && !installation.isDirty }
        assertEquals("token-1", rest("GET", "installations/${installation.objectId}").getString("deviceToken"))
        assertTrue(works().single().state == WorkInfo.State.SUCCEEDED)
    }
}
