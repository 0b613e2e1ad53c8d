package com.fenranex.v2.maturedating.views.user.login.email

import android.content.Intent
import android.view.View
import android.widget.EditText
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.TestSupport.shownTexts
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.TestSupport.uniqueEmail
import com.fenranex.v2.maturedating.TestSupport.waitUntil
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.parse.ParseUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailLoginActivityTest {

    /** The login screen's email button opens this screen. */
    private fun emailScreen(): EmailLoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.allOptionsEmailLoginButton).performClick()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, next.component!!.className)
        return Robolectric.buildActivity(EmailLoginActivity::class.java, next).setup().get()
    }

    private fun submit(screen: EmailLoginActivity, email: String, password: String) {
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<EditText>(R.id.passwordEditText).setText(password)
        screen.findViewById<View>(R.id.loginButton).performClick()
    }

    private fun waitForNext(screen: EmailLoginActivity): Intent {
        var next: Intent? = null
        waitUntil("next screen") { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        return next!!
    }

    @Test
    fun newEmailSignsUpAndGoesOnToTheAppAsAFreshTask() {
        val email = uniqueEmail("mail")
        val screen = emailScreen()
        submit(screen, " ${email.uppercase()} ", "secret123")
        val next = waitForNext(screen)
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
            next.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        assertTrue(screen.isFinishing)

        val user = ParseUser.getCurrentUser()
        assertEquals(email, user.email)
        assertEquals(user.objectId, UserSharePreferences.getCurrentUser().userId)
        assertEquals(user.sessionToken, UserSharePreferences.getCurrentUser().sessionToken)
        val installation = InstallationSharePreferences.currentInstallation
        waitUntil("installation saved with the user and a portal") {
            installation.objectId != null && installation.getParseUser("user")?.objectId == user.objectId && installation.portalId != null
        }
    }

    @Test
    fun emptyFieldWrongPasswordAndTakenEmailShowTheirErrorsThenTheRightPasswordLogsIn() {
        val me = signUp("known")
        ParseUser.logOut()
        val screen = emailScreen()

        submit(screen, me.username, "")
        waitUntil("empty field error") { shownTexts(screen).contains(screen.getString(R.string.enter_your_email_and_password)) }

        // A wrong password for a known email finds no account, and signing up again finds it taken.
        submit(screen, me.username, "wrong-password")
        waitUntil("taken error") { shownTexts(screen).contains(screen.getString(R.string.email_already_taken)) }
        assertNull(ParseUser.getCurrentUser())
        assertNull(shadowOf(screen).nextStartedActivity)

        submit(screen, me.username, "secret123")
        assertEquals(MainActivity::class.java.name, waitForNext(screen).component!!.className)
        assertEquals(me.objectId, ParseUser.getCurrentUser().objectId)
        assertNotNull(UserSharePreferences.getCurrentUser().sessionToken)
    }
}
