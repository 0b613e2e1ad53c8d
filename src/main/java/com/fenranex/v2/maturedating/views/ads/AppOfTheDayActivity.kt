// Ads stand-in for the "app of the day" screen: no ad network is reachable here, so the screen
// says there is no app of the day and offers a close button.
package com.fenranex.v2.maturedating.views.ads

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity

class AppOfTheDayActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, AppOfTheDayActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_of_the_day)
        setTitle(R.string.app_of_the_day)
        findViewById<Button>(R.id.appOfTheDayCloseButton).setOnClickListener { finish() }
    }
}
