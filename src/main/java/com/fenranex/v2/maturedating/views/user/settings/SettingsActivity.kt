/*
 * Shows the logged-in user's settings as a list of category, switch and sub-menu rows, built once
 * the user's info arrives from the server. onCreate connects a SettingsAdapter to the recycler
 * view and registers the switch and click listeners. Only when a user is logged in does it show a
 * progress bar and request the user info; on success the callback stores it and calls load, which
 * hides the bar and builds the rows. Switch changes are sent back through UserInfo update methods
 * chosen by option id, and taps on sub-menu rows open other screens by id.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.account.AccountActivity
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingsActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null
    /**
     * Set only by onUserInfoLoaded on success; it stays null when no user is logged in or loading
     * fails, and then no rows are built, so the listeners and buildSettingsItems never read it
     * while null.
     */
    private var userInfo: UserInfo? = null

    /**
     * Picks the update by the row's option id. The last-active and discovery updates pass null as
     * the second argument and nothing here watches their outcome, while premium goes through an Rx
     * stream.
     */
    private val switchChangeListener =
        object : SettingsAdapter.OnOptionSwitchChangeListener {
            override fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder) {
                if (id == OPTION_SHOW_LAST_ACTIVE_AT) {
                    userInfo!!.updateSettingsShowLastActiveAt(value, null)

                } else if (id == OPTION_DISCOVERY) {
                    userInfo!!.updateSettingsDiscoveryEnable(value, null)
                } else if (id == OPTION_PREMIUM) {

                    // A failed update is shown to the user. The request runs on the io scheduler,
                    // and callbacks come back on the main thread.
                    val userInfo_ = userInfo!!
                    // The result is ignored
                    userInfo_.updatePremiumStatus(value)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ }, { showError(it) })
                }
            }

        }

    /**
     * Opens the screen for a tapped sub-menu row by its option id; an id with no branch here does
     * nothing.
     */
    private val itemClickListener =
        object : SettingsAdapter.OnItemClickListener {
            override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {
                if (id == OPTION_NOTIFICATIONS) {
                    NotificationsSettingsActivity.open(activity)
                } else if (id == OPTION_ACCOUNT) {
                    this@SettingsActivity.open(AccountActivity::class.java)
                } else if (id == OPTION_LANGUAGE) {
                    LanguageSettingsActivity.open(activity)
                }

            }

        }

    /**
     * Builds the rows in display order and hands them to the adapter in one addItems call.
     * Discovery, premium and language appear only for admins. Example: a non-admin gets four rows
     * (category, last-active, notifications, account); an admin gets seven, with discovery and
     * premium after last-active and language at the end.
     */
    private fun buildSettingsItems() {
        val items = ArrayList<SettingsItem>()

        items.add(
            SettingsItem(
                SettingsItem.Type.CATEGORY,
                getString(R.string.general)
            )
        )

        items.add(
            SettingsItem(
                SettingsItem.Type.OPTION_SWITCH,
                OPTION_SHOW_LAST_ACTIVE_AT,
                getString(R.string.show_my_last_connection),
                getString(R.string.if_you_do_not_show_your_last_connection),
                userInfo!!.settingsShowLastActiveAt
            )
        )

        if (userInfo!!.isAdmin) {
            items.add(
                SettingsItem(
                    SettingsItem.Type.OPTION_SWITCH,
                    OPTION_DISCOVERY,
                    getString(R.string.discovery),
                    getString(R.string.turning_it_off_prevents_your_profile_being_accessible_from_users_list),
                    userInfo!!.settingsDiscoveryEnable
                )
            )
        }

        if (userInfo!!.isAdmin) {
            // The premium row's subtitle is the expiry time formatted by the app-wide prettyTime
            // formatter, or blank when no expiry is set.
            val expiryDateStr =
                if (userInfo!!.premiumExpiresAt != null) {
                    Application.instance.prettyTime!!.format(userInfo!!.premiumExpiresAt)
                } else {
                    "";
                }

            items.add(
                SettingsItem(
                    SettingsItem.Type.OPTION_SWITCH,
                    OPTION_PREMIUM,
                    getString(R.string.premium),
                    expiryDateStr,
                    userInfo!!.isPremium
                )
            )
        }

        items.add(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                OPTION_NOTIFICATIONS,
                getString(R.string.notifications),
                getString(R.string.adjust_notification_preferences)
            )
        )

        items.add(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                OPTION_ACCOUNT,
                getString(R.string.account),
                getString(R.string.adjust_account_preferences)
            )
        )

        if (userInfo!!.isAdmin) {

            items.add(
                SettingsItem(
                    SettingsItem.Type.OPTION_SUB_MENU,
                    OPTION_LANGUAGE,
                    getString(R.string.language),
                    getString(R.string.adjust_language_preferences)
                )
            )
        }

        adapter!!.addItems(items)
    }

    /**
     * On error, load() is not called and the error is shown.
     */
    private fun onUserInfoLoaded(
        settingsActivity: SettingsActivity,
        userInfo: UserInfo?,
        e: ParseException?
    ) {
        if (e == null) {
            settingsActivity.userInfo = userInfo

            settingsActivity.load()
        } else settingsActivity.showError(e)
    }

    /**
     * Runs after onUserInfoLoaded has set userInfo; it ends the loading state begun in onCreate
     * and then fills the list.
     */
    fun load() {
        hideIndeterminateProgressBar()

        buildSettingsItems()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById(R.id.settings_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(activity, recyclerView!!)
        recyclerView!!.adapter = adapter


        // The adapter reads these listeners when it binds a row. Rows are added only after the
        // asynchronous user-info load, so both listeners are in place before any row is bound.
        adapter!!.setOnOptionSwitchChangeListener(switchChangeListener)
        adapter!!.setOnItemClickListener(itemClickListener)

        // With no logged-in user nothing is requested, so the list stays empty and no progress bar
        // is shown.
        if (User.isLogged) {
            showIndeterminateProgressBar()

            val user = User.getLoggedUser()!!

            user.getUserInfo { userInfo, e -> onUserInfoLoaded(this@SettingsActivity, userInfo, e) }
        }

    }

    companion object {

        /**
         * Option ids travel in each SettingsItem and come back through the listeners; they must
         * stay distinct so each if-chain picks exactly one branch.
         */
        private val OPTION_SHOW_LAST_ACTIVE_AT = 3050
        private val OPTION_DISCOVERY = 3051
        private val OPTION_NOTIFICATIONS = 3052
        private val OPTION_RESERVED = 3053
        private val OPTION_LANGUAGE = 3054
        private val OPTION_ACCOUNT = 3055
        private val OPTION_PREMIUM = 3056

        /**
         * Request code for startActivityForResult, so the calling activity can match the returned
         * result to this screen.
         */
        val REQUEST_CODE_SETTINGS_CHANGED = 3010

        fun open(activity: BaseActivity) {
            val intent = Intent(activity, SettingsActivity::class.java)

            activity.startActivityForResult(
                intent,
                REQUEST_CODE_SETTINGS_CHANGED
            )
        }
    }
}
