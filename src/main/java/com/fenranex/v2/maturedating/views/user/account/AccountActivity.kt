/*
 * Shows the signed-in user's account screen, whose list holds a single logout option. onCreate
 * builds the toolbar and the settings list, shows a progress bar and, only if a user is logged in,
 * requests that user's UserInfo. The companion callback stores the UserInfo and calls load, which
 * fills the adapter and hides the progress bar. Picking logout opens a confirmation dialog;
 * confirming runs the logout together with a wipe of the local tables off the main thread, then
 * clears the back stack and goes to main. settingsAdapter must be set in onCreate before load
 * runs, because load writes to it.
 */
package com.fenranex.v2.maturedating.views.user.account

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityAccountBinding
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.room.BaseRoomDatabase
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Account Activity class
 *
 */
class AccountActivity : BaseActivity() {

    private lateinit var binding: ActivityAccountBinding

    // Adapter to handle account options
    lateinit var settingsAdapter: SettingsAdapter

    // Holds the userInfo of logged user
    lateinit var userInfo: UserInfo

    companion object {
        // Logout item ID
        private const val LOGOUT_ID = 1400

        /**
         * Function to bind userInfo
         *
         * @param activity Instance of AccountActivity
         * @param userInfo fetched UserInfo
         * @param e Holds [ParseException] if any
         */
        private fun onUserInfoFetched(
            activity: AccountActivity,
            userInfo: UserInfo?,
            e: ParseException?
        ) {
            if (e == null) {
                // A null userInfo with a null error makes this line throw. On any error nothing is
                // stored, load never runs and the user is told.
                activity.userInfo = userInfo!!
                // Load data when done
                activity.load()
            } else activity.showError(e)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Setup toolbar and back button
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)
        // Setup RecyclerView for settings options
        binding.content.recyclerView.layoutManager = LinearLayoutManager(this)
        settingsAdapter = SettingsAdapter(this, binding.content.recyclerView)
        binding.content.recyclerView.adapter = settingsAdapter
        // The listener property is initialised when the activity is constructed, so it already
        // exists when onCreate registers it here.
        settingsAdapter.setOnItemClickListener(onItemClickListener)
        // Fetching UserInfo
        showIndeterminateProgressBar()
        // When no user is logged in, nothing is fetched, so the list stays empty and the progress
        // bar remains shown.
        if (User.isLogged()) {
            User.getLoggedUser()?.getUserInfo { userInfo, e ->
                onUserInfoFetched(
                    this, userInfo, e
                )
            }
        }
    }

    /**
     * Load account options to be shown in the list
     */
    fun load() {
        // Initializing list
        val items: ArrayList<SettingsItem> = ArrayList()
        // Adding logout item
        items.add(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU, LOGOUT_ID,
                getString(R.string.logout)
            )
        )
        // Updating Adapter
        settingsAdapter.updateDataSet(items)
        // hiding loading progressbar
        hideIndeterminateProgressBar()
    }


    // Function to handle account options click
    val onItemClickListener: SettingsAdapter.OnItemClickListener = object :
        SettingsAdapter.OnItemClickListener {
        override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {
            // Matches the id that load gives the logout item, 1400; taps on other rows are
            // ignored.
            if (id == LOGOUT_ID) {
                // Showing confirmation dialog to logout
                DialogHelper.showTwoOptionsDialog(
                    activity, true,
                    getString(R.string.logout),
                    getString(R.string.would_you_like_to_logout),
                    getString(R.string.logout),
                    getString(android.R.string.cancel),
                    object : DialogHelper.OnSimpleTwoOptionsClickListener {
                        // The first option is the Logout button. The progress bar shown here is
                        // hidden only on error, because on success the app navigates to main and
                        // this screen is no longer shown.
                        override fun onOption1Click() {
                            // Showing progress bar
                            showIndeterminateProgressBar()
                            // The logout, then the block that clears all local tables. The work
                            // runs on the io scheduler, and the result is delivered on the main
                            // thread.
                            execute {
                                // Logout user
                                Application.getInstance().logout().andThen(Completable.fromAction {
                                    // Removing all tables data from local database
                                    BaseRoomDatabase.removeAllTablesData()
                                })
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(
                                        {
                                            // Clear the back stack and go to main
                                            clearAllAnGoToMain(null, false)
                                        }
                                    ) {
                                        // Hiding progressbar
                                        hideIndeterminateProgressBar()
                                    }
                            }
                        }

                        // Cancel changes nothing and starts no work.
                        override fun onOption2Click() {
                            // Cancel was tapped
                        }
                    })
            }
        }
    }
}
