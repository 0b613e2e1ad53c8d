package com.fenranex.v2.maturedating.views.user.account

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.clickText
import com.fenranex.v2.maturedating.TestSupport.converse
import com.fenranex.v2.maturedating.TestSupport.idle
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsActivity
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AccountActivityTest {

    private fun roomConversations() =
        Application.database.roomConversationDao().findSingle().subscribeOn(Schedulers.io()).blockingGet()

    private fun open(from: Activity, label: Int): Activity {
        waitUntil("row shown") { shownTexts(from).contains(from.getString(label)) }
        clickText(from, from.getString(label))
        val next = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
    }

    private fun answerLogout(account: Activity, button: Int) {
        clickText(account, account.getString(R.string.logout))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun logoutFromSettingsAccountWipesTheLocalDataAndShowsTheLoginScreen() {
        val friend = signUp("friend")
        val me = signUp("leaver")
        converse(me, friend, "Bye")
        ConversationController.findNewConversations().subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(1, roomConversations().size)

        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        val account = open(settings, R.string.account)
        assertTrue(account is AccountActivity)

        answerLogout(account, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(me.objectId, User.getLoggedUser()?.objectId)
        assertNull(shadowOf(account).nextStartedActivity)

        answerLogout(account, AlertDialog.BUTTON_POSITIVE)
        var main: android.content.Intent? = null
        waitUntil("back to main") { shadowOf(account).nextStartedActivity?.also { main = it } != null }
        assertEquals(MainActivity::class.java.name, main!!.component!!.className)
        assertNull(User.getLoggedUser())
        assertNull(UserSharePreferences.getCurrentUser().userId)
        assertTrue(roomConversations().isEmpty())

        val start = Robolectric.buildActivity(MainActivity::class.java, main).setup().get()
        assertEquals(LoginActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }
}
