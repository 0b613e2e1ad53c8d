package com.fenranex.v2.maturedating.views

import android.content.Intent
import android.os.Bundle
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.home.sections.HomeSectionsActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity

/**
 * Launcher: a logged-in user goes home, anyone else to the login screen. The extras this screen
 * got (login "type"/"userInfoId"/"cameFromLogin", push extras) are passed on, so the home router
 * (or the login screen, which hands them back after login) can act on them.
 */
class MainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = if (User.isLogged()) HomeSectionsActivity::class.java else LoginActivity::class.java
        val next = Intent(this, target)
        intent.extras?.let { next.putExtras(it) }
        startActivity(next)
        finish()
    }
}
