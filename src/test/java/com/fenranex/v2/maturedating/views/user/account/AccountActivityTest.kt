/*
 * Runs a full logout from the settings hub. It first seeds a local conversation and an open
 * real-time socket, then walks from settings to the account screen through the captured intents.
 * It declines and then accepts the logout dialog. Declining must change nothing. Accepting must
 * clear the logged user, the stored current user id and the local conversations, close the socket
 * and open the main screen, which in turn sends the user to login. Each next activity is built by
 * hand from its captured intent, because Robolectric only records the start.
 */
package com.fenranex.v2.maturedating.views.user.account

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    /**
     * Counts conversations in the local Room database; the query is subscribed on the io scheduler
     * and blocked on, so the count is read synchronously.
     */
    private fun roomConversations() =
        Application.database.roomConversationDao().findSingle().subscribeOn(Schedulers.io()).blockingGet().size

    /** Whether the real-time connection is open (its socket is private). */
    private fun socketOpen() = SocketDataSource::class.java.getDeclaredField("webSocket")
        .apply { isAccessible = true }.get(SocketDataSource.getInstance()) != null

    /**
     * Taps the logout row, answers the confirmation dialog with the given button, and lets queued
     * work run before the caller asserts.
     */
    private fun answerLogout(account: AccountActivity, button: Int) {
        clickText(account, account.getString(R.string.logout))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
        idle()
    }

    @Test
    fun logoutFromSettingsAccountWipesTheLocalDataClosesTheSocketAndShowsTheLoginScreen() {
        val friend = signUp("friend")
        val me = signUp("leaver")
        converse(me, friend, "Bye")
        // Pulls the new conversation into the local database so the logout has local data to wipe;
        // the count of 1 below proves the seeding worked.
        ConversationController.findNewConversations().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(1, roomConversations())
        SocketDataSource.getInstance().connect()
        assertTrue(socketOpen())

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        waitUntil("account row") { shownTexts(settings).contains(settings.getString(R.string.account)) }
        clickText(settings, settings.getString(R.string.account))
        val toAccount = shadowOf(settings).nextStartedActivity
        assertEquals(AccountActivity::class.java.name, toAccount.component!!.className)
        val account = Robolectric.buildActivity(AccountActivity::class.java, toAccount).setup().get()
        waitUntil("logout row") { shownTexts(account).contains(account.getString(R.string.logout)) }

        // Declining must leave the same user logged in and start no activity.
        answerLogout(account, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(me.objectId, User.getLoggedUser()?.objectId)
        assertNull(shadowOf(account).nextStartedActivity)

        answerLogout(account, AlertDialog.BUTTON_POSITIVE)
        var main: Intent? = null
        waitUntil("back to main") { shadowOf(account).nextStartedActivity?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        // The three values are compared as one list, so a failure shows all of them at once.
        assertEquals(listOf(null, null, 0), listOf(User.getLoggedUser(), UserSharePreferences.getCurrentUser().userId, roomConversations()))
        assertFalse(socketOpen())

        val start = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }
}
