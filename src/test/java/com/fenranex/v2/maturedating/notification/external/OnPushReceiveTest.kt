/*
 * Drives OnPushReceive directly with JSON payloads against the local Parse Server and reads what
 * it posts through Robolectric's shadow of the NotificationManager. The first test checks, for
 * each push type it lists, the notification id, title and text. It then follows one notification's
 * content intent through MainActivity and the home screen to the screen that is routed to, and
 * dismisses one. The second test checks that the user's notification settings, unknown types and a
 * logged-out state leave nothing shown.
 */
package com.fenranex.v2.maturedating.notification.external

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.followers.my.MyFollowersListActivity
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.parse.ParseACL
import com.parse.ParseObject
import com.parse.ParseUser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnPushReceiveTest {

    /**
     * Getters, so each access reads the application of the test that is running.
     */
    private val app get() = RuntimeEnvironment.getApplication() as Application
    private val manager get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    private val notifications get() = shadowOf(manager)

    /**
     * Title and text of a posted notification as one pair, compared whole against an expected
     * entry; the text goes through toString, so a missing text compares as "null".
     */
    private fun Notification.texts() = extras.getString(Notification.EXTRA_TITLE) to extras.getCharSequence(Notification.EXTRA_TEXT).toString()

    /** Handles [payload] as the push worker does; returns when its type was dispatched. */
    private fun receive(payload: String): OnPushReceive {
        val push = OnPushReceive(app, Intent(), JSONObject(payload))
        // Logged in, the handler's user info arrives through the main looper, so waitUntil idles
        // it until userInfo is set; logged out, the wait is skipped.
        if (User.isLogged()) waitUntil("the user's info") { push.userInfo != null }
        return push
    }

    @Test
    fun eachKnownTypeShowsItsNotificationWhoseTapOpensTheAppWithItsExtras() {
        // signUp leaves each new user logged in, so Ann, signed up last, is the current user while
        // the pushes are handled.
        val bob = signUp("bob") { it.displayName = "Bob" }
        val ann = signUp("ann") { it.displayName = "Ann"; it.setAge(40); it.gender = UserInfo.GENDER_FEMALE }
        addPhoto(ann)
        // A server Notification record that only Ann may read, pointing at Bob and his UserInfo;
        // the newProfileVisited payload carries only its id, yet the expected text names Bob.
        val visit = ParseObject.create("Notification").apply {
            put("type", "newProfileVisited"); put("owner", ann); put("user", bob); put("userInfo", bob.getParseObject(User.KEY_USER_INFO)!!)
            acl = ParseACL().apply { setReadAccess(ann, true) }
            save()
        }
        // Shared fields spliced into the newLike and newFollowingFeedPost payloads; feedPostId p1
        // is checked later on notification 1011's intent.
        val post = """"feedPostId":"p1","profilePhotoUrl":"","displayName":"Bob","feedPostType":"text""""
        val expected = listOf(
            """{"type":"newMatch","userId":"${bob.objectId}"}""" to Triple(1009, "New match", "You have a new match!"),
            """{"type":"newMatchReminder","userId":"u","usersCount":0}""" to
                    Triple(1010, "You have new likes", "1 people like you. Tap here to find more matches"),
            """{"type":"newProfileVisited","notificationId":"${visit.objectId}"}""" to Triple(1008, "New profile visit", "Bob visited your profile"),
            """{"type":"newProfileVisit","extras":{"displayName":"Cleo","profilePhotoUrl":""}}""" to
                    Triple(1008, "New profile visit", "Cleo visited your profile"),
            """{"type":"newLikedMe","extras":{"profilePhotoUrl":"","unseenLikedMeCount":3}}""" to
                    Triple(1014, "You have new likes", "3 people like you. Tap here to find more matches"),
            """{"type":"news","title":"Hello","body":"All new","imageUrl":"","requestCode":77}""" to Triple(77, "Hello", "All new"),
            """{"type":"newUsersNearYouNow"}""" to Triple(1015, "There are users near you now", "Send them a message"),
            """{"type":"newLike",$post}""" to Triple(1013, "New like", "Bob likes your post"),
            """{"type":"newFollowingFeedPost",$post}""" to Triple(1011, "New post", "Bob has published a new post"),
            """{"type":"newFollower","profilePhotoUrl":"","displayName":"Bob"}""" to Triple(1012, "You have a new follower", "Bob is following you"),
        )
        // Each wait holds until that id shows exactly the expected title and text, so a payload
        // that reuses an id is checked against its own text.
        for ((payload, shown) in expected) {
            receive(payload)
            waitUntil(payload) { notifications.getNotification(shown.first)?.texts() == shown.second to shown.third }
        }
        // Ten payloads but nine ids: newProfileVisited and newProfileVisit both post under 1008,
        // so the second replaces the first.
        assertEquals(9, notifications.size())
        assertEquals("You have a new follower", manager.getNotificationChannel("newFollower").name)

        // The tap opens the app with the push's extras; the home screen's router acts on them.
        val tap = shadowOf(notifications.getNotification(1012).contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name to "newFollower", tap.component!!.className to tap.getStringExtra("type"))
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        // MainActivity starts home; home's router then starts the followers list after the looper
        // runs, hence the wait, and peek leaves that intent queued.
        val home = Robolectric.buildActivity(HomeSectionsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        waitUntil("the followers screen") { shadowOf(home).peekNextStartedActivity()?.component?.className == MyFollowersListActivity::class.java.name }
        assertEquals("p1", shadowOf(notifications.getNotification(1011).contentIntent).savedIntent.getStringExtra("feedPostId"))

        // NotificationManager.dismiss removes the one with that id.
        com.fenranex.v2.maturedating.notification.NotificationManager.dismiss(1012)
        // dismiss removes only 1012, and the other eight stay.
        assertEquals(null, notifications.getNotification(1012))
        assertEquals(8, notifications.size())
    }

    @Test
    fun gatedUnknownAndLoggedOutPushesStaySilent() {
        // Visit and private-message notifications are turned off, so both visit types and the
        // message push below must post nothing.
        signUp("quiet") { it.put("settingsNotificationNewProfileVisits", false); it.put("settingsNotificationPrivateMessage", false) }
        receive("""{"type":"newProfileVisit","extras":{"displayName":"Cleo","profilePhotoUrl":""}}""")
        // notificationId "none" matches no record.
        receive("""{"type":"newProfileVisited","notificationId":"none"}""")
        receive("""{"type":"newMessage","conversationId":"c","messageId":"m"}""")
        receive("""{"type":"somethingNew"}""")
        // Checked at once: receive returns only after each type was dispatched.
        assertEquals(0, notifications.size())

        // Logged out only the types for everyone show.
        ParseUser.logOut()
        receive("""{"type":"newFollower","profilePhotoUrl":"","displayName":"Bob"}""")
        receive("""{"type":"newUsersNearYouNow"}""")
        // Each shown notification is mapped to the id in [1015] whose notification it is; first
        // throws if one is not 1015, so this passes only when exactly that notification is shown.
        assertEquals(listOf(1015), notifications.allNotifications.map { n -> listOf(1015).first { notifications.getNotification(it) == n } })
    }
}
