/*
 * Runs the app's home screen: a bottom bar whose discovery item shows the one in-place fragment,
 * while the other items open separate activities or ask the user to log in first. onCreate builds
 * the fragment manager and bar, and maps notification events to bar presses through
 * NewHomeNotificationSectionsRouter. It also refreshes badges on bus events, checks the logged
 * user's photo and profile completeness, and preloads the exit dialog. Badge counts are fetched on
 * the io scheduler and applied on the main thread. Back presses go first to the spotlight, then to
 * normal task navigation, then back to discovery, and finally to the exit dialog.
 */
package com.fenranex.v2.maturedating.views.home.sections

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.NotificationController
import com.fenranex.v2.maturedating.base.cloud.UserInfoController
import com.fenranex.v2.maturedating.base.generic.packittems.PackTwoItems
import com.fenranex.v2.maturedating.databinding.ActivityHomeSectionsBinding
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.libs.MultipleFragmentsManager
import com.fenranex.v2.maturedating.libs.ViewHelper
import com.fenranex.v2.maturedating.libs.dialog.exit.ad.NativeAdExitV2Dialog
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.NotificationManager
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity
import com.fenranex.v2.maturedating.views.discovery.DiscoveryActivity
import com.fenranex.v2.maturedating.views.home.likeornot.ItsAMatchDialog
import com.fenranex.v2.maturedating.views.home.sections.fragments.LikeOrNotDiscoveryFragment
import com.fenranex.v2.maturedating.views.intro.welcome.WelcomeIntroActivity
import com.fenranex.v2.maturedating.views.newsfeed.feed.NewsFeedActivity
import com.fenranex.v2.maturedating.views.notification.tabs.NotificationsTabsActivity
import com.fenranex.v2.maturedating.views.user.completeprofile.CompleteProfileActivity
import com.fenranex.v2.maturedating.views.user.info.UserInfoActivity
import com.fenranex.v2.maturedating.views.user.login.LoginActivity
import com.fenranex.v2.maturedating.views.user.preferences.PreferencesActivity
import com.fenranex.v2.maturedating.views.user.uploadprofilephoto.UploadProfilePhotoActivity
import com.wooplr.spotlight.SpotlightView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import net.khirr.library.bottombar.BottomBar
import org.json.JSONObject

class HomeSectionsActivity : BaseActivity() {
    override fun isHome() = true

    private lateinit var binding: ActivityHomeSectionsBinding
    /**
     * Holds the discovery fragment under the tag "LikeOrNotDiscoveryFragment"; handleItemClick
     * selects it by that same string, so the two must match.
     */
    var multipleFragmentsManager: MultipleFragmentsManager? = null
    /**
     * Null until onCreate builds it; every use goes through ?. so a badge update arriving when it
     * is null is skipped.
     */
    var bottomBar: BottomBar? = null
    private var spotlightView: SpotlightView? = null

    private var userInfo: UserInfo? = null

    // Dialogs
    private var exitDialog: NativeAdExitV2Dialog? = null

    // FAB
    private var fabOption: FabOption = FabOption.CREATE_TOPIC

    // Menu item Ids
    private val forumsId: Int = 1001
    /**
     * These values serve both as bottom-bar item ids and as the keys compared in handleItemClick
     * and forcePressed, so each must stay distinct.
     */
    private val conversationsId: Int = 1002
    private val notificationsId: Int = 1003
    private val discoveryId: Int = 1004
    private val profileId: Int = 1005
    private val newsFeedId: Int = 1006

    private val discoveryPeopleId: Int = 1007

    private var isTitleEnabled = true

    /**
     * Lazy, so the helper is created only when the activity is already constructed and first needs
     * it.
     */
    private val askForPermissions by lazy { AskForPermissionsInHome(this) }

    enum class FabOption { CREATE_TOPIC }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeSectionsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        // Only one fragment is registered; every other section is a separate activity.
        multipleFragmentsManager = MultipleFragmentsManager(this, R.id.homeFrameLayout).apply {
            addItem(LikeOrNotDiscoveryFragment.newInstance(), "LikeOrNotDiscoveryFragment")
        }

        // Init fab
        hideFab()

        // Hidden just above; hideFab also runs on every bar click, so the FAB does not carry over
        // between sections.
        binding.fab.setOnClickListener(fabClickListener)

        // Add badge
        refreshBadges()

        // Bottom bar
        bottomBar = BottomBar(this, binding.bottomBarView)
            .setBackgroundColor(R.color.colorBottomBarBackgroundWhiteAppTheme)
            .setSelectedColor(R.color.colorBottomBarSelectedWhiteAppTheme)
            .setUnselectedColor(R.color.colorBottomBarUnselectedWhiteAppTheme)
            .setBadgeColor(R.color.colorBottomBarBadgeWhiteAppTheme)
            .setDividerColor(R.color.colorBottomBarDividerWhiteAppTheme)
            .addItem(BottomBar.Item(discoveryId, R.drawable.ic_two_hearts_24dp))
            .addItem(BottomBar.Item(conversationsId, R.drawable.ic_chat_bubble_white_24dp))
            .addItem(BottomBar.Item(newsFeedId, R.drawable.baseline_rss_feed_white_24))
            .addItem(BottomBar.Item(notificationsId, R.drawable.ic_notifications_white_24dp))
            .addItem(BottomBar.Item(profileId, R.drawable.ic_person_white_24dp))
            .build()
            .also { it.setOnItemClickListener { item -> handleItemClick(item) } }

        // Calls the handler directly to show discovery at start, which also runs the location
        // permission dialog for a logged-in user without the permission.
        handleItemClick(discoveryId)

        // Route notification events to the matching bottom bar section.
        NewHomeNotificationSectionsRouter(
            this,
            object : NewHomeNotificationSectionsRouter.RouteListener {
                // Conversation and group-conversation events both land on the same conversations
                // item.
                override fun onConversationEvent() {
                    bottomBar?.forcePressed(conversationsId)
                }

                override fun onConversationGroupEvent() {
                    bottomBar?.forcePressed(conversationsId)
                }

                override fun onDiscoveryEvent() {
                    bottomBar?.forcePressed(discoveryId)
                }

                override fun onForumsEvent() {
                    bottomBar?.forcePressed(forumsId)
                }

                override fun onNewNotification() {
                    bottomBar?.forcePressed(notificationsId)
                }

                override fun onNewsFeedEvent() {
                    bottomBar?.forcePressed(newsFeedId)
                }

                // Events with no matching section fall back to discovery.
                override fun onNone() {
                    bottomBar?.forcePressed(discoveryId)
                }

                override fun onTopicEvent() {
                    bottomBar?.forcePressed(forumsId)
                }

                override fun onUserInfoChange() {
                    bottomBar?.forcePressed(profileId)
                }
            })

        // Events bus
        addLocalEventListener { rxBus ->
            when (rxBus.type) {
                // A new message refreshes only the conversations count; the seen and
                // network-connected events refresh every badge.
                RxBus.Type.TYPE_CONVERSATION_NEW_MESSAGE -> updateConversationsBadge()
                RxBus.Type.TYPE_NOTIFICATION_SEEN,
                RxBus.Type.TYPE_MATCHES_SEEN,
                RxBus.Type.TYPE_NETWORK_CONNECTED -> refreshBadges()
                else -> {}
            }
        }

        // Fetch the logged user's info.
        if (User.isLogged()) {
            // zipWith waits for both the local UserInfo, reached through the logged user, and the
            // backend UserInfo. If either fails, the empty error handler runs and no redirect
            // happens.
            val getMyUserInfoSingle = User.getLoggedUserAsync().flatMap { it.getUserInfoAsync() }
                .zipWith(
                    UserInfoController.getMyUserInfo(),
                    BiFunction<UserInfo, com.fenranex.dating.backend.models.UserInfo, PackTwoItems<UserInfo, com.fenranex.dating.backend.models.UserInfo>> { t1, t2 ->
                        PackTwoItems(
                            t1,
                            t2
                        )
                    }
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            addDisposable(
                getMyUserInfoSingle.subscribe ({ result ->
                    if (!result.second.hasProfilePhoto) {
                        // Ask user for a photo.
                        open(UploadProfilePhotoActivity::class.java)
                    } else {
                        // The user info is stored and the silent location check runs only when a
                        // profile photo exists; users without one are sent to the upload screen
                        // instead.
                        userInfo = result.first
                        askForPermissions.checkForPermissions()
                        // Check if user profile is complete.
                        if (!result.first.isProfileComplete) {
                            // Ask user to complete his profile information.
                            open(CompleteProfileActivity::class.java)
                        }
                    }
                }, {})
            )
        }

        // Dialog
        exitDialog = NativeAdExitV2Dialog(this).also {
            // Loaded during onCreate so the dialog is ready by the time back is pressed at the
            // task root.
            it.load()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume because counts can change while other activities cover this one.
        refreshBadges()
    }

    /**
     * The notification and conversation counts update asynchronously; the forums indicator is set
     * immediately from login state.
     */
    private fun refreshBadges() {
        updateNotificationsBadge()
        updateConversationsBadge()
        updateForumsBadge()
        resetSections()
    }

    private fun showNewsFeedBadge() {
        // Posted to the UI thread so the call works from whatever thread delivers the payload.
        runOnUiThread {
            bottomBar?.setBadgeIndicator(newsFeedId)
        }
    }

    private fun updateConversationsBadge() {
        // Conversation
        execute {
            ConversationController.countUnread()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Skips the update when the activity is closing, since the count can arrive
                    // after finish() was called.
                    if (!isFinishing) {
                        bottomBar?.setBadgeCount(conversationsId, it)
                    }
                },
                    {}
                )
        }
    }

    private fun updateForumsBadge() {
        // Logged-out users see an indicator dot on forums; logged-in users do not.
        if (!User.isLogged()) {
            bottomBar?.setBadgeIndicator(forumsId)
        } else {
            bottomBar?.removeBadgeIndicator(forumsId)
        }
    }

    private fun updateNotificationsBadge() {
        execute {
            NotificationController.totalUnseenCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ total ->
                    bottomBar?.setBadgeCount(notificationsId, total)
                },
                    {}
                )
        }
    }

    fun showFab() {
    }

    fun hideFab() {
        binding.fab.hide()
    }

    private fun resetSections() {
    }

    private fun clearSelection() {
    }

    /**
     * CREATE_TOPIC is the only option; for a logged-in user the click does nothing here.
     */
    private val fabClickListener = View.OnClickListener {
        when (fabOption) {
            FabOption.CREATE_TOPIC -> {
                if (!User.isLogged()) {
                    LoginActivity.openFromTopicCreatorButton(activity)
                }
            }
        }
    }

    /**
     * callback runs only when the first (login) option is picked; cancel just closes the dialog.
     */
    private fun requireLogin(callback: () -> Unit) {
        DialogHelper.showTwoOptionsDialog(
            this,
            true,
            getString(R.string.login),
            getString(R.string.to_access_this_section_you_have_to_login_in_first),
            getString(R.string.login_2),
            getString(android.R.string.cancel),
            object : DialogHelper.OnSimpleTwoOptionsClickListener {
                override fun onOption1Click() {
                    callback()
                }

                override fun onOption2Click() {}
            }
        )
    }

    override fun onBackPressed() {
        // Any exception from the spotlight check is swallowed so back handling still reaches the
        // when below.
        try {
            if (spotlightView != null && spotlightView!!.isShown()) {
                // A synthetic touch makes the spotlight handle it as a tap, and this back press
                // goes no further.
                spotlightView!!.dispatchTouchEvent(ViewHelper.getOnTouchMotionEvent())
                return
            }
        } catch (e: Exception) {
        }
        when {
            // Other activities sit below this one in the task, so normal back navigation applies.
            !isTaskRoot() -> super.onBackPressed()
            // Example: with news feed selected, the first back returns to discovery and the second
            // back opens the exit dialog.
            bottomBar != null && bottomBar!!.getSelectedId() != discoveryId ->
                // Move to discovery section first before leaving.
                bottomBar!!.onBackPressed(discoveryId)
            else -> exitDialog?.show()
        }
    }

    fun setCurrentFabOption(option: FabOption) {
        fabOption = option
    }

    fun setFabSrc(resId: Int) {
        binding.fab.setImageResource(resId)
    }

    /**
     * Returns true only for discovery, the one section shown inside this activity. Every other
     * item opens an activity or a login prompt and returns false.
     */
    private fun handleItemClick(item: Int): Boolean {

        var action = false

        // Re-expands the app bar so a toolbar collapsed by scrolling does not persist into the
        // next section.
        binding.appBarLayout.setExpanded(true, true)

        hideFab()
        clearSelection()

        if (item == conversationsId) {
            action = if (User.isLogged()) {
                // Update badge
                updateConversationsBadge()

                // Dismiss related notification
                NotificationManager.dismiss(1005)
                NotificationManager.dismiss(1007)

                ConversationsListActivity.open(this)
                false
            } else {
                requireLogin { LoginActivity.open(this) }
                false
            }
        } else if (item == newsFeedId) {
            if (!User.isLogged()) {
                requireLogin { LoginActivity.openFromHomeToolbarNotificationsIcon(activity) }
                action = false
            } else {
                runOnUiThread {
                    // The feed indicator is cleared before the feed opens; it comes back only with
                    // the next newFollowingFeedPost payload.
                    bottomBar?.removeBadgeIndicator(newsFeedId)
                }
                NewsFeedActivity.open(this)
                action = false
            }
        } else if (item == notificationsId) {
            action = if (User.isLogged()) {
                NotificationsTabsActivity.open(this)

                // Dismiss related notifications
                NotificationManager.dismiss(1002)
                NotificationManager.dismiss(1003)
                false
            } else {
                requireLogin {
                    LoginActivity.openFromHomeToolbarNotificationsIcon(activity)
                }
                false
            }
        } else if (item == discoveryId) {
            multipleFragmentsManager?.select("LikeOrNotDiscoveryFragment")
            setTitle(getString(R.string.discovery))
            isTitleEnabled = false
            setAppBarElevation(true)
            resetSections()

            // Ask for permissions.
            askForPermissions.askForLocationPermissions(null)
            // Discovery is the only branch that reports the click as handled in place.
            action = true
        } else if (item == profileId) {
            if (!User.isLogged()) {
                requireLogin { LoginActivity.openFromMyProfile(this) }
                action = false
            } else {
                UserInfoActivity.open(this)
                action = false
            }
        } else if (item == discoveryPeopleId) {
            if (!User.isLogged()) {
                requireLogin { LoginActivity.openFromMyProfile(this) }
                action = false
            } else {
                DiscoveryActivity.open(this)
                action = false
            }
        }

        return action
    }

    private fun setAppBarElevation(enable: Boolean) {
        binding.appBarLayout.enableElevation(enable)
    }

    /**
     * Forwards permission results to the permissions helper.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // super runs first, then the helper, so the LocationProvider receives the result for its
        // pending request.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        askForPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onStop() {
        // The helper stops its provider before the activity's own stop runs.
        askForPermissions.onStop()
        super.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_home_sections, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both menu actions return true whether or not a user is logged in; logged-out users
            // go straight to login, without the dialog the bottom bar uses.
            R.id.action_discovery_settings -> {
                if (User.isLogged()) {
                    PreferencesActivity.open(this)
                } else {
                    LoginActivity.openFromDiscoverySettingsButton(this)
                }
                return true
            }
            R.id.action_discovery_people -> {
                if (User.isLogged()) {
                    DiscoveryActivity.open(this)
                } else {
                    LoginActivity.open(this)
                }
                return true
            }
        }
        // Any other menu item is reported as not handled.
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == WelcomeIntroActivity.WELCOME_INTRO_REQUEST_CODE && resultCode == WelcomeIntroActivity.RESULT_CLOSED) {
        }
    }

    override fun onPayloadReceived(payload: JSONObject) {
        super.onPayloadReceived(payload)

        val type = payload.getString("type") ?: ""
        // newMatch shows the match dialog and refreshes the notifications badge;
        // newFollowingFeedPost only marks the news feed; any other type refreshes the
        // notifications badge.
        if (type == "newMatch") {
            // Get user info id
            val userInfoId = if (payload.has("userInfoId")) payload.getString("userInfoId") else null

            // New match, show match dialog.
            if (userInfoId != null && isItVisible()) {
                // Opens only when a userInfoId exists and the screen is visible; a match that
                // arrives in the background only updates the badge.
                runOnUiThread {
                    ItsAMatchDialog.open(this, userInfoId)
                }
            }

            // Add notification
            updateNotificationsBadge()
        } else if (type == "newFollowingFeedPost") {
            showNewsFeedBadge()
        } else {
            // Add notification
            updateNotificationsBadge()
        }
    }
}
