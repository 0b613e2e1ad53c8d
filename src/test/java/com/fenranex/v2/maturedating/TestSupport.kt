package com.fenranex.v2.maturedating

import android.os.Looper
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.parse.ParseUser
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.util.UUID

/** Shared by the tests: the main looper idled until a condition holds, and fresh users on the local Parse Server. */
object TestSupport {

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper (where Rx observeOn(mainThread) and Parse callbacks deliver) until [done] or the timeout. */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(50)
        }
    }

    fun uniqueEmail(prefix: String = "user") = "$prefix-${UUID.randomUUID().toString().take(12)}@test.example"

    /** Signs up a new user (logged in afterwards) and creates his UserInfo as the app does; [setup] fills it in. */
    fun signUp(prefix: String = "user", password: String = "secret123", setup: (UserInfo) -> Unit = {}): User {
        val user = User()
        user.username = uniqueEmail(prefix)
        user.email = user.username
        user.setPassword(password)
        user.signUp()
        val info = user.getUserInfoAsync(true).blockingGet()
        setup(info)
        info.save()
        return user
    }

    /** Logs [user] in again (the Parse current user), e.g. after another user was signed up. */
    fun logIn(user: User, password: String = "secret123"): User = ParseUser.logIn(user.username, password) as User
}
