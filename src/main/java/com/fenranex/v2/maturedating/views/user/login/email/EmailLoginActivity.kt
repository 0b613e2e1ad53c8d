/*
 * Signs in with email and password, and creates the account when Parse reports that none exists.
 * login checks the input and runs the blocking logInOrSignUp on an IO thread. On success,
 * onLoginSucceeded stores the session in UserSharePreferences, starts the socket connection, the
 * installation save and the conversation fetch, and replaces the task with MainActivity. On
 * failure, the progress bar is hidden and the Parse error code is mapped to a snackbar.
 */
package com.fenranex.v2.maturedating.views.user.login.email

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.InstallationManager
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.listeners.NewMessageListener
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.sharepreferences.UserSharePreferences
import com.fenranex.v2.maturedating.views.MainActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.parse.ParseException
import com.parse.ParseUser
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Email sign-in through Parse: logs in with the email as user name, or, when no account matches,
 * signs a new one up. On success it goes on the way LoginActivity.onLoginSucceeded does.
 */
class EmailLoginActivity : BaseActivity() {

    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var emailEditText: EditText
    private lateinit var passwordEditText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_email_login)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)
        coordinatorLayout = findViewById(R.id.coordinatorLayout)
        emailEditText = findViewById(R.id.emailEditText)
        passwordEditText = findViewById(R.id.passwordEditText)
        findViewById<View>(R.id.loginButton).setOnClickListener { login() }
    }

    private fun login() {
        val email = emailEditText.text.toString().trim().lowercase()
        val password = passwordEditText.text.toString()
        if (email.isEmpty() || password.isEmpty()) {
            SnackbarHelper.createSimpleSnackbar(coordinatorLayout, getString(R.string.enter_your_email_and_password), true)
            return
        }
        showIndeterminateProgressBar()
        // The progress bar is hidden only on error, because on success the screen finishes.
        addDisposable(Single.fromCallable { logInOrSignUp(email, password) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onLoginSucceeded() }, { e ->
                hideIndeterminateProgressBar()
                // Errors that are not a ParseException become null and fall through to the generic
                // message.
                showLoginError(e as? ParseException)
            }))
    }

    /** Blocking. Returns true when a new account was signed up. */
    private fun logInOrSignUp(email: String, password: String): Boolean {
        try {
            // Returns normally only when the user name and password match an account, which gives
            // false (no new account).
            ParseUser.logIn(email, password)
            return false
        } catch (e: ParseException) {
            // 101: no account with this user name and password; anything else is a real error.
            if (e.code != ParseException.OBJECT_NOT_FOUND) throw e
        }
        // An existing account with another password makes this fail as taken.
        val user = User()
        user.username = email
        user.email = email
        user.setPassword(password)
        // Throws ParseException on failure, which reaches the error handler in login.
        user.signUp()
        return true
    }

    private fun showLoginError(e: ParseException?) {
        // Both "taken" codes show the same message; every other code, null included, shows the
        // generic error.
        when (e?.code) {
            ParseException.EMAIL_TAKEN, ParseException.USERNAME_TAKEN -> SnackbarHelper.createSimpleSnackbar(
                coordinatorLayout, getString(R.string.email_already_taken), true
            )
            else -> SnackbarHelper.createSimpleSnackbar(
                coordinatorLayout, getString(R.string.an_error_has_occurred), false
            )
        }
    }

    private fun onLoginSucceeded() {
        val user = User.getLoggedUser()
        // Each value is stored only when it is present on the logged user.
        user?.objectId?.let { UserSharePreferences.getCurrentUser().userId = it }
        user?.sessionToken?.let { UserSharePreferences.getCurrentUser().sessionToken = it }

        SocketDataSource.getInstance().forceConnect()
        // Not tied to this screen, which finishes below: the save goes on after it is gone.
        InstallationManager.saveAfterLogin()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {})
        // Started here and not awaited; this screen does not observe its result.
        NewMessageListener.getInstance().fetchFullConversations()

        val intent = Intent(this, MainActivity::class.java)
        // These flags clear the existing task, so going back from MainActivity does not return to
        // the login screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The incoming extras are forwarded to MainActivity with CAME_FROM_LOGIN added, or a new
        // Bundle is used when there were none.
        val extras = getIntent().extras ?: Bundle()
        extras.putBoolean(LoginActivity.CAME_FROM_LOGIN, true)
        intent.putExtras(extras)
        finish()
        startActivity(intent)
    }
}
