/*
 * Shows the signed-in user's account screen as a list-style menu and opens a different screen for
 * each entry tapped. onCreate wires a RecyclerView to UserInfoAdapter and, when a user is logged
 * in, loads the portal and then the user's UserInfo off the main thread. When that load succeeds,
 * the menu is rebuilt from the result, with an extra group for admin users. Taps come back through
 * the adapter's click listener as integer ids, which handleMenuClick maps to an activity. A
 * profile-update event on the local bus only sets a flag, and the next onResume refetches the
 * logged user and reloads the info from the network.
 */
package com.fenranex.v2.maturedating.views.user.info

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.parse.GetCallback
import com.parse.ParseObject
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.databinding.ActivityUserInfoBinding
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.discovery.DiscoveryActivity
import com.fenranex.v2.maturedating.views.discovery.settings.DiscoverySettingsActivity
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import com.fenranex.v2.maturedating.views.followers.my.MyFollowersListActivity
import com.fenranex.v2.maturedating.views.home.tabs.fragments.userinfo.UserInfoAdapter
import com.fenranex.v2.maturedating.views.home.tabs.fragments.userinfo.UserInfoItem
import com.fenranex.v2.maturedating.views.intro.welcome.WelcomeIntroActivity
import com.fenranex.v2.maturedating.views.myphotos.MyPhotosActivity
import com.fenranex.v2.maturedating.views.user.banned.BannedUsersListActivity
import com.fenranex.v2.maturedating.views.user.blocked.users.BlockedUsersListActivity
import com.fenranex.v2.maturedating.views.user.myprofile.MyProfileActivity
import com.fenranex.v2.maturedating.views.user.preferences.PreferencesActivity
import com.fenranex.v2.maturedating.views.user.profilevisited.ProfileVisitedListActivity
import com.fenranex.v2.maturedating.views.user.reports.list.ReportsListActivity
import com.fenranex.v2.maturedating.views.user.settings.LegalSettingsActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserInfoActivity : BaseActivity() {

    private lateinit var binding: ActivityUserInfoBinding

    /**
     * Set by the RxBus listener registered in onCreate and read in onResume, so an update posted
     * while another screen is in front triggers one reload when this screen returns.
     */
    private var profileUpdated = false

    private var adapter: UserInfoAdapter? = null

    /**
     * Stays null until the first successful load; populateMenu builds the header from it and adds
     * admin entries only when it is non-null.
     */
    private var userInfo: UserInfo? = null

    private var portal: Portal? = null

    val TYPE_PROFILE_PHOTO_CHANGED = "profilePhotoChanged"

    /**
     * Each id is stored on a menu item in populateMenu and compared by value in handleMenuClick,
     * so an entry's id and its branch must use the same field.
     */
    private val myPhotosMenuId = 4010
    private val firstReservedMenuId = 4011
    private val blockedUsersMenuId = 4012
    private val bannedUsersMenuId = 4013
    private val profileVisitsMenuId = 4014
    private val reportsMenuId = 4016
    private val secondReservedMenuId = 4017
    private val thirdReservedMenuId = 4018
    private val settingsMenuId = 4019
    private val feedbackMenuId = 4020
    private val preferencesMenuId = 4021
    private val editProfileMenuId = 4022
    private val tutorialMenuId = 4023
    private val followersMenuId = 4024
    private val discoveryMenuId = 4025
    private val discoverySettingsMenuId = 4026
    private val legalMenuId = 4027

    /**
     * handleMenuClick compares the value it receives with the menu ids above, so those ids must
     * stay distinct; a value matching none of them does nothing.
     */
    private val itemClickListener = UserInfoAdapter.OnItemClickListener { id ->
        handleMenuClick(this, id)
    }

    // region Events

    private fun loadUserInfo(networkOnly: Boolean) {
        // The success path hides this progress bar, and both paths stop the swipe spinner, either
        // here or through populateMenu.
        showIndeterminateProgressBar()
        // The subscription is passed to addDisposable, and the user info is requested only after
        // the portal value arrives, which is why the portal is kept from inside flatMap.
        addDisposable(Application.instance.portalAsync
            .flatMap { portal ->
                this.portal = portal
                // networkOnly is false for the first load in onCreate and true after
                // refreshLoggedUser, so a reload after a profile change asks the network rather
                // than reusing earlier data.
                User.loggedUser?.getUserInfoAsync(networkOnly)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo: UserInfo? ->
                hideIndeterminateProgressBar()
                // The subscribe callbacks run on the main thread because of observeOn, so storing
                // the result and rebuilding the list here touches views on the right thread.
                this.userInfo = userInfo
                populateMenu()
            }, {
                // On failure the menu is left as it was.
                binding.content.swipeRefreshLayout.isRefreshing = false
                showError(it)
            }))
    }

    /**
     * The listener passes this activity as the argument, so the ids compared here are the ones
     * this instance put into the menu.
     */
    private fun handleMenuClick(activity: UserInfoActivity, which: Int) {
        if (which == activity.myPhotosMenuId) {
            // Passes the logged user's own objectId, so the photos screen opens for the current
            // user.
            MyPhotosActivity.open(activity, User.loggedUser!!.objectId)
        } else if (which == activity.blockedUsersMenuId) {
            BlockedUsersListActivity.open(activity)
        } else if (which == activity.bannedUsersMenuId) {
            BannedUsersListActivity.open(activity)
        } else if (which == activity.profileVisitsMenuId) {
            ProfileVisitedListActivity.open(activity)
        } else if (which == activity.reportsMenuId) {
            ReportsListActivity.open(activity)
        } else if (which == activity.settingsMenuId) {
            SettingsActivity.open(activity)
        } else if (which == activity.feedbackMenuId) {
            SendFeedbackActivity.open(activity)
        } else if (which == activity.preferencesMenuId) {
            PreferencesActivity.open(activity)
        } else if (which == activity.editProfileMenuId) {
            MyProfileActivity.open(activity)
        } else if (which == activity.tutorialMenuId) {
            WelcomeIntroActivity.open(activity, true)
        } else if (which == activity.followersMenuId) {
            MyFollowersListActivity.open(activity)
        } else if (which == activity.discoveryMenuId) {
            DiscoveryActivity.open(activity)
        } else if (which == activity.discoverySettingsMenuId) {
            DiscoverySettingsActivity.open(activity)
        } else if (which == activity.legalMenuId) {
            LegalSettingsActivity.open(activity)
        }
    }

    private fun refreshLoggedUser() {
        // Without a logged user there is nothing to fetch, and the !! on the next line would
        // throw.
        if (!User.isLogged) {
            return
        }
        // fetchInBackground refreshes the logged user's fields from the server before the user
        // info is reloaded.
        User.loggedUser!!.fetchInBackground(GetCallback<ParseObject> { _, e ->
            if (e == null) {
                // The reload runs only when the fetch reports no error; a failed fetch leaves the
                // current menu in place with no message.
                loadUserInfo(true)
            }
        })
    }

    private fun populateMenu() {
        // This method runs from an asynchronous callback, so it stops if the activity is already
        // closing instead of updating its views.
        if (isFinishing) {
            return
        }
        val menu: MutableList<UserInfoItem> = ArrayList()
        // The header item always comes first, built from the current userInfo and logged user,
        // either of which may be null.
        menu.add(UserInfoItem(userInfo, User.loggedUser))
        // Admin entries need both a loaded userInfo and isAdmin() to be true; while userInfo is
        // null, the user is treated as a non-admin.
        if (userInfo != null) {
            if (userInfo!!.isAdmin()) {
                menu.add(UserInfoItem())
                menu.add(
                    UserInfoItem(
                        bannedUsersMenuId, R.drawable.ic_block_white_24dp,
                        getString(R.string.banned_users)
                    )
                )
                menu.add(
                    UserInfoItem(
                        reportsMenuId, R.drawable.ic_report_white_24dp,
                        getString(R.string.reports)
                    )
                )
                menu.add(
                    UserInfoItem(
                        discoveryMenuId, R.drawable.ic_people_white_24dp,
                        getString(R.string.discovery)
                    )
                )
            }
        }
        // No-argument items sit between the groups. A non-admin list holds 15 items: the header,
        // three of these, and eleven entries with ids. An admin list holds 19, because it also
        // gets one more no-argument item and three admin entries.
        menu.add(UserInfoItem())
        menu.add(
            UserInfoItem(
                editProfileMenuId, R.drawable.draw_public_profile,
                getString(R.string.edit_my_profile)
            )
        )
        menu.add(UserInfoItem(myPhotosMenuId, R.drawable.draw_public_profile, getString(R.string.my_photos)))
        menu.add(
            UserInfoItem(
                profileVisitsMenuId, R.drawable.ic_visibility_white_24dp,
                getString(R.string.visits_to_my_profile)
            )
        )
        menu.add(
            UserInfoItem(
                followersMenuId, R.drawable.ic_people_white_24dp,
                getString(R.string.my_followers)
            )
        )
        menu.add(UserInfoItem())
        menu.add(
            UserInfoItem(
                blockedUsersMenuId, R.drawable.ic_block_white_24dp,
                getString(R.string.blocked_users)
            )
        )
        menu.add(
            UserInfoItem(
                settingsMenuId, R.drawable.ic_settings_white_24dp,
                getString(R.string.configuration)
            )
        )
        menu.add(UserInfoItem(preferencesMenuId, R.drawable.ic_settings_white_24dp, getString(R.string.preferences)))
        menu.add(UserInfoItem(discoverySettingsMenuId, R.drawable.ic_people_white_24dp, getString(R.string.discovery_settings)))
        menu.add(UserInfoItem())
        menu.add(
            UserInfoItem(
                feedbackMenuId, R.drawable.ic_feedback_white_24dp,
                getString(R.string.send_my_opinion)
            )
        )
        menu.add(
            UserInfoItem(
                tutorialMenuId, R.drawable.ic_help_white_24dp,
                getString(R.string.tutorial)
            )
        )
        menu.add(
            UserInfoItem(
                legalMenuId, R.drawable.baseline_policy_white_24,
                getString(R.string.legal)
            )
        )
        // Replaces the adapter's whole list each time, so a reload does not add duplicate entries.
        adapter?.updateDataSet(menu)
        // Stops the spinner that onCreate turned on before the first load.
        binding.content.swipeRefreshLayout.isRefreshing = false
    }
    // endregion

    // region Activity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserInfoBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)
        // The adapter is created and attached before any load starts, so populateMenu can reach it
        // through the adapter field.
        binding.content.recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = UserInfoAdapter(this, binding.content.recyclerView)
        binding.content.recyclerView.adapter = adapter
        adapter?.setOnItemClickListener(itemClickListener)
        // Pulling down to refresh is disabled; the refresh spinner is only turned on and off by
        // the code during a load.
        binding.content.swipeRefreshLayout.isEnabled = false
        // Without a logged user no load starts, and the list stays empty.
        if (User.isLogged) {
            binding.content.swipeRefreshLayout.isRefreshing = true
            loadUserInfo(false)
        }
        addLocalEventListener { item: RxBus.Item ->
            when (item.type) {
                // Only the flag is set here; the actual reload waits until onResume.
                RxBus.Type.TYPE_PROFILE_UPDATED -> profileUpdated = true
                else -> {}
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared right after the refresh starts, so later resumes do not fetch again
        // until another update event arrives.
        if (profileUpdated) {
            refreshLoggedUser()
            profileUpdated = false
        }
    }
    // endregion

    companion object {
        /**
         * The intent carries no extras; the screen takes all its data from User.loggedUser and the
         * portal load.
         */
        fun open(context: BaseActivity) {
            val i = Intent(context, UserInfoActivity::class.java)
            context.startActivity(i)
        }
    }
}
