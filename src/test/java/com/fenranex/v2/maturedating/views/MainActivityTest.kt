/*
 * Checks how MainActivity routes at start-up. With nobody logged in, it starts LoginActivity. With
 * a signed-up user, it starts HomeSectionsActivity, carries over the type, userInfoId and
 * came-from-login extras, and finishes itself. The home screen is then built from that forwarded
 * intent to show that it acts on those extras.
 */
package com.fenranex.v2.maturedating.views

import android.content.Intent
import com.fenranex.v2.maturedating.TestSupport.addPhoto
import com.fenranex.v2.maturedating.TestSupport.signUp
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun loggedOutUserIsSentToTheLoginScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val next = shadowOf(main).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        // Building the login screen from the recorded intent checks that it starts with what
        // MainActivity passed.
        Robolectric.buildActivity(LoginActivity::class.java, next).setup()
    }

    @Test
    fun loggedInUserGoesHomeWithTheLoginExtrasAndTheHomeActsOnThem() {
        // The user gets a display name, age, gender and photo before MainActivity runs.
        addPhoto(signUp("start") { it.displayName = "Start"; it.setAge(50); it.gender = UserInfo.GENDER_MALE })
        val start = Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java)
            .putExtra("type", LoginActivity.TYPE_OPEN_MY_PROFILE_FROM_LOGIN).putExtra("userInfoId", "someId")
            .putExtra(LoginActivity.CAME_FROM_LOGIN, true)
        val main = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        val home = shadowOf(main).nextStartedActivity
        assertEquals(HomeSectionsActivity::class.java.name, home.component!!.className)
        assertEquals(listOf(LoginActivity.TYPE_OPEN_MY_PROFILE_FROM_LOGIN, "someId", true),
            listOf(home.getStringExtra("type"), home.getStringExtra("userInfoId"), home.getBooleanExtra(LoginActivity.CAME_FROM_LOGIN, false)))
        assertTrue(main.isFinishing)

        val homeScreen = Robolectric.buildActivity(HomeSectionsActivity::class.java, home).setup().get()
        // generateSequence stops at the first null, so started lists every intent the home screen
        // started, in order. Its text is the failure message.
        val started = generateSequence { shadowOf(homeScreen).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), UserInfoActivity::class.java.name in started)
    }
}
