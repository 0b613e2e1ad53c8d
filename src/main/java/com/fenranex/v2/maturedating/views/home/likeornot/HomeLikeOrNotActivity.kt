/*
 * Sets up the home screen with a toolbar and a five-item bottom bar. onCreate inflates the view
 * binding and installs its toolbar as the action bar with an empty title. It then creates a
 * fragment manager bound to homeFrameLayout and builds the bottom bar with theme colors and items
 * for discovery, news, messages, notifications and profile.
 */
package com.fenranex.v2.maturedating.views.home.likeornot

import android.os.Bundle
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityHomeLikeOrNotBinding
import com.fenranex.v2.maturedating.libs.MultipleFragmentsManager
import net.khirr.library.bottombar.BottomBar
import org.apache.commons.lang3.text.WordUtils

class HomeLikeOrNotActivity : BaseActivity() {
    /**
     * One id per bottom bar item, each passed to BottomBar.Item in onCreate.
     */
    private val newsItemId = 1001
    private val messagesItemId = 1002
    private val notificationsItemId = 1003
    private val discoveryItemId = 1004
    private val profileItemId = 1005

    private lateinit var binding: ActivityHomeLikeOrNotBinding

    private lateinit var fragmentsManager: MultipleFragmentsManager
    private lateinit var bottomBar: BottomBar

    /**
     * Looks up the platform's status_bar_height dimension by name; getIdentifier returns 0 when it
     * is absent, so the getter then yields 0 instead of failing. Example: 24dp at density 3 gives
     * 72 pixels.
     */
    val statusBarHeight: Int
        get() {
            var result = 0
            val resourceId =
                resources.getIdentifier("status_bar_height", "dimen", "android")

            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be set as content before its toolbar and bottomBarView are used below.
        binding = ActivityHomeLikeOrNotBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // An empty string leaves the action bar with no visible title.
        title = ""
        fragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout)
        // Discovery is added first, so it comes first in the bar's item order even though its id
        // is the largest; capitalizeFully turns a label such as "MY PROFILE" into "My Profile".
        bottomBar = BottomBar(this, binding.bottomBarView)
            .setBackgroundColor(R.color.colorBottomBarBackgroundWhiteAppTheme)
            .setSelectedColor(R.color.colorBottomBarSelectedWhiteAppTheme)
            .setUnselectedColor(R.color.colorBottomBarUnselectedWhiteAppTheme)
            .setBadgeColor(R.color.colorBottomBarBadgeWhiteAppTheme)
            .setDividerColor(R.color.colorBottomBarDividerWhiteAppTheme)
            .addItem(BottomBar.Item(discoveryItemId, getString(R.string.discovery), R.drawable.ic_public_white_24dp))
            .addItem(BottomBar.Item(newsItemId, getString(R.string.news), R.drawable.ic_rss_feed_white_24dp))
            .addItem(BottomBar.Item(messagesItemId, getString(R.string.messages), R.drawable.ic_chat_bubble_white_24dp))
            .addItem(BottomBar.Item(notificationsItemId, getString(R.string.notifications), R.drawable.ic_notifications_white_24dp))
            .addItem(BottomBar.Item(profileItemId, WordUtils.capitalizeFully(getString(R.string.my_profile)), R.drawable.ic_person_white_24dp))
            .build()
    }
}
