/*
 * Tests the email login screen reached from the login screen's email button. One address either
 * signs up a new account or logs into an existing one. A new email creates the user, stores its id
 * and session token, links the installation to the user and a portal, and opens main as a fresh
 * task. An empty field, or a wrong password for a known email, shows an error and stays on the
 * screen, and the right password then logs in.
 */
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
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EmailLoginActivityTest {

    /** Opened by the login screen's email button. */
    private val screen by lazy {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.allOptionsEmailLoginButton).performClick()
        val next = shadowOf(login).nextStartedActivity
        assertEquals(EmailLoginActivity::class.java.name, next.component!!.className)
        Robolectric.buildActivity(EmailLoginActivity::class.java, next).setup().get()
    }

    /**
     * Fills both fields and taps login; the result arrives later, so callers wait on the screen or
     * on the next intent.
     */
    private fun submit(email: String, password: String) {
        screen.findViewById<EditText>(R.id.emailEditText).setText(email)
        screen.findViewById<EditText>(R.id.passwordEditText).setText(password)
        screen.findViewById<View>(R.id.loginButton).performClick()
    }

    /**
     * The intent is kept inside the wait because reading nextStartedActivity takes it off the
     * queue.
     */
    private fun next(): Intent {
        var next: Intent? = null
        waitUntil("next screen") { shadowOf(screen).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        return next!!
    }

    @Test
    fun newEmailSignsUpAndGoesOnToTheAppAsAFreshTask() {
        val email = uniqueEmail("mail")
        // Spaces and upper case around the email must be trimmed and lowered, since the stored
        // email is compared with the plain one below.
        submit(" ${email.uppercase()} ", "secret123")
        val next = next()
        assertTrue(next.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false) && screen.isFinishing)
        // Masking with both flags and comparing the result to both means the check passes only
        // when each flag is set, so the login screens are cleared from the back stack.
        val task = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        assertEquals(task, next.flags and task)

        val user = ParseUser.getCurrentUser()
        assertEquals(email, user.email)
        val stored = UserSharePreferences.getCurrentUser()
        assertEquals(listOf(user.objectId, user.sessionToken), listOf(stored.userId, stored.sessionToken))
        val installation = InstallationSharePreferences.currentInstallation
        // The installation may be saved after the main screen opens, so its object id, user
        // pointer and portal id are polled together.
        waitUntil("installation saved with the user and its portal") {
            installation.objectId != null && installation.getParseUser("user")?.objectId == user.objectId && installation.portalId != null
        }
    }

    @Test
    fun emptyFieldAndWrongPasswordShowTheirErrorsThenTheRightPasswordLogsIn() {
        val me = signUp("known")
        // Logging out after sign-up leaves a known account with no session on this device.
        ParseUser.logOut()
        submit(me.username, "")
        waitUntil("empty field error") { shownTexts(screen).contains(screen.getString(R.string.enter_your_email_and_password)) }

        // A wrong password finds no account, and signing up again finds the email taken.
        submit(me.username, "wrong-password")
        waitUntil("taken error") { shownTexts(screen).contains(screen.getString(R.string.email_already_taken)) }
        assertNull(ParseUser.getCurrentUser())
        assertNull(shadowOf(screen).nextStartedActivity)

        submit(me.username, "secret123")
        next()
        assertEquals(me.objectId, ParseUser.getCurrentUser().objectId)
    }
}
