/*
 * Drives the home screen with its bottom bar and toolbar under Robolectric, checking which screen
 * each control starts through the shadow activity's started-activity queue. Tests cover unread
 * badges from a like and a message, toolbar actions, and the login and exit dialogs for a
 * logged-out user. They also cover the redirects to photo upload and profile completion for an
 * unfinished account, and the location question with the permission granted or denied. Two push
 * messages are fed straight into the messaging service. Users made with completeUser have a name,
 * age, gender and photo, which is what the redirect test's bare user lacks.
 */
package com.fenranex.v2.maturedating.views.home.sections

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.logIn
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.models.Photo
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.external.firebase.MyFirebaseMessagingService
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import com.fenranex.v2.maturedating.views.discovery.DiscoveryActivity
import com.fenranex.v2.maturedating.views.newsfeed.feed.NewsFeedActivity
import com.fenranex.v2.maturedating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.v2.maturedating.views.user.completeprofile.CompleteProfileActivity
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.fenranex.v2.maturedating.views.user.preferences.PreferencesActivity
import com.fenranex.v2.maturedating.views.user.uploadprofilephoto.UploadProfilePhotoActivity
import com.google.firebase.messaging.RemoteMessage
import com.parse.ParseQuery
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayInputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeSectionsActivityTest {

    // The bottom bar's items, in the order the home adds them.
    private val conversations = 1; private val newsFeed = 2; private val notifications = 3; private val profile = 4

    private fun completeUser(prefix: String): User {
        // These fields and the photo below are exactly what the bare user in the redirect test
        // lacks, so a user made here is not sent away from the home.
        val user = signUp(prefix) { it.displayName = "$prefix-name"; it.setAge(40); it.gender = UserInfo.GENDER_FEMALE }
        addPhoto(user)
        return user
    }

    /**
     * The id is taken from the pointer on the user object, with no fetch.
     */
    private fun infoId(user: User) = user.getParseObject(User.KEY_USER_INFO)!!.objectId

    /**
     * Reads the saved UserInfo from the server, so tests see what the app stored.
     */
    private fun serverInfo(user: User) = ParseQuery.getQuery(UserInfo::class.java).get(infoId(user))

    private fun home() = Robolectric.buildActivity(HomeSectionsActivity::class.java).setup().get()

    /**
     * Child 1 of the bar view holds the items, and [index] picks one in the order noted above. In
     * badge, child 1 of an item is its badge text.
     */
    private fun item(home: Activity, index: Int) =
        ((home.findViewById<ViewGroup>(R.id.bottomBarView).getChildAt(1) as ViewGroup).getChildAt(index) as ViewGroup)

    /** The badge's number ("" for a dot), or null when hidden. */
    private fun badge(home: Activity, index: Int) =
        (item(home, index).getChildAt(1) as TextView).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Robolectric's queue returns and removes the next started intent, so each call sees only
     * newer starts. It gives null when nothing was started.
     */
    private fun nextStarted(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    /** A dialog button: its listener runs through the dialog's handler. */
    private fun press(dialog: AlertDialog, which: Int = AlertDialog.BUTTON_POSITIVE) {
        dialog.getButton(which).performClick()
        idle()
    }

    @Test
    fun bottomBarOpensEachSectionAndShowsUnreadCounts() {
        val me = completeUser("me")
        completeUser("ann")
        // The like and the message are made in the current session, before logging in as me. They
        // should yield one unread conversation and one notification for me.
        DiscoveryController.likeOrNot(infoId(me), true).blockingGet()
        converse(User.getLoggedUser()!!, me, "Hello")
        logIn(me)

        val home = home()
        // Both badges show the number 1 once the counts arrive.
        waitUntil("badges") { badge(home, conversations) == "1" && badge(home, notifications) == "1" }
        for ((index, screen) in listOf(conversations to ConversationsListOfflineActivity::class.java, newsFeed to NewsFeedActivity::class.java,
            notifications to NotificationsTabsActivity::class.java, profile to UserInfoActivity::class.java)) {
            // Each tap starts that section's screen, and reading the queue consumes the start, so
            // the next pass sees only its own.
            item(home, index).performClick()
            assertEquals(screen.name, nextStarted(home))
        }
    }

    @Test
    fun actionBarShowsTheTitleAndItsActionsOpenTheirScreens() {
        completeUser("me")
        val home = home()
        val toolbar = home.findViewById<Toolbar>(R.id.toolbar)
        // The home opens on the discovery section, so that is the toolbar title.
        assertEquals("Discovery", toolbar.title)
        for ((action, screen) in listOf(R.id.action_discovery_settings to PreferencesActivity::class.java,
            R.id.action_discovery_people to DiscoveryActivity::class.java)) {
            // The action must be found and handled for the call to return true.
            assertTrue(toolbar.menu.performIdentifierAction(action, 0))
            assertEquals(screen.name, nextStarted(home))
        }
    }

    @Test
    fun loggedOutUserMustLogInFirstAndBackOnDiscoveryOffersToExit() {
        val home = home()
        // With no user logged in, a section that needs one starts nothing and shows the login
        // dialog instead.
        item(home, notifications).performClick()
        assertNull(nextStarted(home))
        val dialog = latestDialog()
        assertEquals(home.getString(R.string.to_access_this_section_you_have_to_login_in_first),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(dialog)
        assertEquals(LoginActivity::class.java.name, nextStarted(home))

        // Back on the discovery section asks before leaving, and accepting finishes the home.
        home.onBackPressed()
        val exit = latestDialog()
        assertEquals(home.getString(R.string.exit_dialog_message), exit.findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(exit)
        assertTrue(home.isFinishing)
    }

    @Test
    fun userWithoutPhotoThenWithIncompleteProfileIsSentToAddThem() {
        val me = signUp("bare")
        // A user with no photo is sent to photo upload before anything else.
        assertEquals(UploadProfilePhotoActivity::class.java.name, waitForStart(home()))

        val upload = Robolectric.buildActivity(UploadProfilePhotoActivity::class.java).setup().get()
        upload.findViewById<View>(R.id.choosePhotoButton).performClick()
        // The picker is started for a result with ACTION_GET_CONTENT. The test answers it with a
        // content URI whose stream is a PNG from the app's own resources.
        val pick = shadowOf(upload).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        val image = Uri.parse("content://media/external/images/media/1")
        shadowOf(upload.contentResolver).registerInputStream(image,
            ByteArrayInputStream(File("src/main/res/drawable/ic_person_white_24dp.png").readBytes()))
        // Delivering the result lets the screen upload the image, and it finishes once done.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(image))
        waitUntil("photo uploaded") { upload.isFinishing }
        val photo = serverInfo(me).profilePhoto!!.fetch<Photo>()
        // The saved profile photo must carry the profile flag, a file and a thumbnail.
        assertTrue(photo.getBoolean(Photo.KEY_PROFILE) && photo.file != null && photo.thumbnail != null)

        // With a photo but no name, age or gender, the next home sends the user to complete the
        // profile.
        assertEquals(CompleteProfileActivity::class.java.name, waitForStart(home()))
        val complete = Robolectric.buildActivity(CompleteProfileActivity::class.java).setup().get()
        complete.findViewById<EditText>(R.id.displayNameEditText).setText("Rosa")
        complete.findViewById<EditText>(R.id.ageEditText).setText("12")
        complete.findViewById<RadioGroup>(R.id.genderRadioGroup).check(R.id.femaleRadioButton)
        // Save is clicked on every poll until the refusal text for age 12 appears.
        waitUntil("age refused") {
            complete.findViewById<Button>(R.id.saveButton).performClick()
            shownTexts(complete).contains(complete.getString(R.string.enter_a_valid_age))
        }
        // A refused age keeps the screen open and leaves the profile incomplete on the server.
        assertTrue(!complete.isFinishing && !serverInfo(me).isProfileComplete)
        // Age 61 is accepted, and the name, age and gender are saved as entered.
        complete.findViewById<EditText>(R.id.ageEditText).setText("61")
        complete.findViewById<Button>(R.id.saveButton).performClick()
        waitUntil("profile saved") { complete.isFinishing }
        val info = serverInfo(me)
        assertEquals(listOf("Rosa", 61, UserInfo.GENDER_FEMALE), listOf(info.displayName, info.age, info.gender))
    }

    /** The first check opens its screen once the user info arrives. */
    private fun waitForStart(home: Activity): String? {
        // The first class name found is kept, because reading the queue consumes it.
        var started: String? = null
        waitUntil("first check") { nextStarted(home)?.also { started = it } != null }
        return started
    }

    private fun locationManager() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)

    /** The home's location question answered with accept, then the system permission answered with [grant]. */
    private fun answerLocationQuestion(grant: Boolean): Activity {
        // The GPS provider and a recent position are set before the home starts, so a location is
        // available when permission arrives.
        locationManager().setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locationManager().setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 41.39; longitude = 2.17; time = System.currentTimeMillis()
        })
        val home = home()
        // The home asks its own location question as soon as it starts.
        val question = latestDialog()
        assertEquals(home.getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
            question.findViewById<TextView>(android.R.id.message)!!.text.toString())
        press(question)
        val request = shadowOf(home).lastRequestedPermission
        assertTrue(request.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // Granting in the shadow app as well makes later permission checks agree with the result
        // passed in.
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // The result goes straight to the callback, with every requested permission given the same
        // answer.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        return home
    }

    @Test
    fun grantedLocationIsSavedOnTheUsersInfo() {
        val me = completeUser("located")
        answerLocationQuestion(grant = true)
        waitUntil("location saved") { serverInfo(me).location != null }
        val location = serverInfo(me).location!!
        // The saved point must equal the position set above to within 1e-6 degrees.
        assertEquals(41.39, location.latitude, 1e-6)
        assertEquals(2.17, location.longitude, 1e-6)
    }

    @Test
    fun deniedLocationLeavesItUnsetAndOffersTheAppSettings() {
        val me = completeUser("denied")
        val home = answerLocationQuestion(grant = false)
        // A denial starts the system app details screen for this package, for a result.
        val settings = shadowOf(home).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + home.packageName, settings.dataString)
        // The pause and idle give any pending save time to run, so the null below means nothing
        // was saved rather than not yet saved.
        Thread.sleep(1000)
        idle()
        assertNull(serverInfo(me).location)
    }

    private fun push(vararg data: Pair<String, String>) {
        // The pairs become a JSON object stored under "data" in the message bundle, which is
        // passed straight to a service created by Robolectric.
        val json = org.json.JSONObject(data.toMap()).toString()
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(Bundle().apply { putString("data", json) }))
    }

    @Test
    fun newMatchPushOpensItsAMatchAndNewFeedPostMarksTheFeed() {
        val ann = completeUser("match")
        completeUser("me")
        val home = home()

        // A feed post push marks the feed item with a dot, which is an empty badge text.
        push("type" to "newFollowingFeedPost", "feedPostId" to "x")
        waitUntil("feed indicator") { badge(home, newsFeed) == "" }

        // A match push with ann's info id shows a dialog titled with her name, match-name, which
        // completeUser set.
        push("type" to "newMatch", "userInfoId" to infoId(ann))
        waitUntil("match dialog") {
            (ShadowDialog.getLatestDialog() as? AlertDialog)?.findViewById<TextView>(R.id.titleTextView)?.text?.toString() ==
                home.getString(R.string.you_and_name_like_each_other, "match-name")
        }
        // Accepting the dialog opens the conversation with ann's UserInfo id.
        press(latestDialog())
        val conversation = shadowOf(home).nextStartedActivity
        assertEquals(ConversationActivity::class.java.name, conversation.component!!.className)
        assertEquals(infoId(ann), conversation.getStringExtra("userInfoId"))
    }
}
