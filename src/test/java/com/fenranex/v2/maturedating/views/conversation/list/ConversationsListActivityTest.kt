package com.fenranex.v2.maturedating.views.conversation.list

import android.app.Activity
import com.fenranex.v2.maturedating.TestSupport.conversationRows
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.rest
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.started
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.BaseRoomDatabase
import com.fenranex.v2.maturedating.views.conversation.list.reactive.NewConversationsListActivity
import com.fenranex.v2.maturedating.views.conversation.online.list.ConversationsListOnlineActivity
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The first commit's other conversations lists: each fills itself from the server and adds its header row. */
@RunWith(RobolectricTestRunner::class)
class ConversationsListActivityTest {

    private val screens: List<() -> Activity> = listOf(
        { Robolectric.buildActivity(ConversationsListActivity::class.java).setup().get() },
        { started<NewConversationsListActivity> { NewConversationsListActivity.open(it) } },
        { started<ConversationsListOnlineActivity> { ConversationsListOnlineActivity.open(it) } }
    )

    @Test
    fun eachListShowsTheConversationsUnderAppOfTheDayOrRateUs() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        converse(signUp("cleo") { it.displayName = "Cleo" }, ann, "hello from Cleo")
        converse(signUp("bob") { it.displayName = "Bob" }, ann, "hi Ann", "are you there?")
        val info = logIn(ann).getUserInfoAsync(false).blockingGet()
        val conversations = listOf("Bob|are you there?|2", "Cleo|hello from Cleo|1")

        // No match yet and not premium: app of the day; with a match (and never asked): rate us.
        for ((matches, header) in listOf(0 to "App of the day|Check out our app of the day|1", 1 to "rate us")) {
            info.put(UserInfo.KEY_MATCHES_COUNT, matches)
            info.save()
            for (open in screens) {
                // An empty device: each screen gets the conversations from the server itself.
                Completable.fromAction { BaseRoomDatabase.removeAllTablesData() }.subscribeOn(Schedulers.io()).blockingAwait()
                val screen = open()
                waitUntil("${screen.javaClass.simpleName}: $header and the conversations") {
                    conversationRows(screen) == listOf(header) + conversations
                }
                screen.finish()
            }
        }
    }

    @Test
    fun eachListShowsTheDevicesConversationsWhenTheUsersInfoCannotBeLoaded() {
        val ann = signUp("ann") { it.displayName = "Ann" }
        converse(signUp("bob") { it.displayName = "Bob" }, ann, "hi Ann")
        // An earlier session stored the conversation on the device; this one has ended on the server
        // (expired), so the request for her info fails.
        logIn(ann)
        ConversationController.findNewConversations().subscribeOn(Schedulers.io()).blockingGet()
        rest("POST", "logout", session = logIn(ann).sessionToken)

        for (open in screens) {
            val screen = open()
            waitUntil("${screen.javaClass.simpleName}: the device's conversation") { conversationRows(screen) == listOf("Bob|hi Ann|1") }
            screen.finish()
        }
    }
}
