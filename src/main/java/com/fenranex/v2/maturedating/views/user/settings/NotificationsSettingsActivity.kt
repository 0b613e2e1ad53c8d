/*
 * Shows a list of notification switches in two groups: a General group for vibration, LED and
 * sounds, and a Notifications group for private messages, new topics, group messages, profile
 * visits and likes. onCreate sets up the toolbar and RecyclerView and registers the switch
 * listener; only for a logged-in user does it show the progress bar and request that user's
 * UserInfo. On success onUserInfoLoaded stores it and calls load, which hides the progress bar and
 * builds both groups, each switch starting at the value held in UserInfo. Each later toggle is
 * written back through the matching UserInfo update method, keyed by the option id.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

class NotificationsSettingsActivity : BaseActivity() {

    //------------------------------------------------------------------------------------------
    // <Variables>
    //------------------------------------------------------------------------------------------

    private var recyclerView : RecyclerView? = null
    private var settingsAdapter : SettingsAdapter? = null

    /**
     * Stays null until the UserInfo request succeeds. The loaders and the switch listener
     * dereference it with !!, which holds because switches only appear after load, and load runs
     * only once this is set.
     */
    private var userInfo : UserInfo? = null

    //------------------------------------------------------------------------------------------
    // </Variables>
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    // <Callbacks>
    //------------------------------------------------------------------------------------------

    /**
     * SettingsAdapter OnOptionSwitchChangeListener.
     */

    private val optionSwitchChangeListener = object : SettingsAdapter.OnOptionSwitchChangeListener {
        // The id is the one the SettingsItem was built with. Each branch forwards the new switch
        // state to the UserInfo field that the matching row was initialised from in
        // loadGeneralSettings or loadNotificationSettings, and an unmatched id is ignored.
        override fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder) {

            when (id) {

                vibrationOptionId -> {

                    // The second argument is null here and in every branch below, so nothing on
                    // this screen reacts to the result of the update.
                    userInfo!!.updateSettingsNotificationVibrationEnable(value, null)
                }

                ledOptionId -> {

                    userInfo!!.updateSettingsNotificationLedEnable(value, null)
                }

                soundsOptionId -> {

                    userInfo!!.updateSettingsNotificationSoundsEnable(value, null)
                }

                newTopicsOptionId -> {

                    userInfo!!.updateSettingsNotificationNewTopics(value, null)
                }

                privateMessageOptionId -> {

                    userInfo!!.updateSettingsNotificationPrivateMessage(value, null)
                }

                groupMessageOptionId -> {

                    userInfo!!.updateSettingsNotificationConversationGroupMessage(value, null)
                }

                profileVisitsOptionId -> {

                    userInfo!!.updateSettingsNotificationNewProfileVisits(value, null)
                }

                likedMeOptionId -> {

                    userInfo!!.updateSettingsNotificationNewLikedMe(value, null)
                }
            }
        }
    }

    companion object {

        // Option id's
        private const val vibrationOptionId = 4050
        private const val ledOptionId = 4051
        private const val soundsOptionId = 4052

        /**
         * General options use 4050–4052 and notification options use 4060–4064; every id must be
         * unique across both groups because one listener switches on them all.
         */
        private const val privateMessageOptionId = 4060
        private const val newTopicsOptionId = 4061
        private const val groupMessageOptionId = 4062
        private const val profileVisitsOptionId = 4063
        private const val likedMeOptionId = 4064

        /**
         * Open a "NotificationsSettingsActivity".
         */

        fun open(activity: BaseActivity) {

            // Create the intent
            val intent = Intent(activity, NotificationsSettingsActivity::class.java)
            // No extras are passed, since the screen loads its data from the logged-in user
            // itself.
            activity.startActivity(intent)
        }

        /**
         * Called from the getUserInfo callback with the activity passed in explicitly. When e is
         * non-null nothing happens, so the progress bar shown in onCreate stays visible and the
         * list stays empty.
         */
        private fun onUserInfoLoaded(
                self: NotificationsSettingsActivity,
                userInfo: UserInfo,
                e: ParseException?) {

            if (e == null) {
                self.userInfo = userInfo
                self.load()
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // </Callbacks>
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    // <Functions>
    //------------------------------------------------------------------------------------------

    /**
     * Load the "General" settings layout.
     */

    private fun loadGeneralSettings() {

        // Starts with a CATEGORY header, then one OPTION_SWITCH per setting whose last argument is
        // the current stored value, which gives the switch its initial state.
        val settingsItemList = ArrayList<SettingsItem>()

        // Add header
        settingsItemList.add(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.general)))

        // Add vibrationOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, vibrationOptionId, getString(R.string.vibration), getString(R.string.vibrate_on_incoming_notifications), userInfo!!.settingsNotificationVibrationEnable))

        // Add ledOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, ledOptionId, getString(R.string.phone_led), getString(R.string.flash_led_on_incoming_notifications), userInfo!!.settingsNotificationLedEnable))

        // Add soundsOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, soundsOptionId, getString(R.string.sounds), getString(R.string.play_sounds_on_incoming_notifications), userInfo!!.settingsNotificationSoundsEnable))

        // load runs this before loadNotificationSettings, whose addItems call adds the second
        // group to what this updateDataSet call set, so the General rows come first.
        settingsAdapter!!.updateDataSet(settingsItemList)

    }

    /**
     * Load the "Notifications" settings layout.
     */

    private fun loadNotificationSettings() {

        // These switches use the SettingsItem form without a subtitle string, unlike the General
        // ones.
        val settingsItemList = ArrayList<SettingsItem>()

        // Add header
        settingsItemList.add(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.notifications)))

        // Add privateMessageOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, privateMessageOptionId, getString(R.string.private_messages), userInfo!!.settingsNotificationPrivateMessage))

        // Add newTopicsOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, newTopicsOptionId, getString(R.string.new_topics), userInfo!!.settingsNotificationNewTopics))

        // Add groupMessageOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, groupMessageOptionId, getString(R.string.group_messages), userInfo!!.settingsNotificationConversationGroupMessage))

        // Add profileVisitsOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, profileVisitsOptionId, getString(R.string.visits_to_my_profile), userInfo!!.settingsNotificationNewProfileVisits))

        // Add likedMeOption
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SWITCH, likedMeOptionId, getString(R.string.liked_me), userInfo!!.settingsNotificationNewLikedMe))

        settingsAdapter!!.addItems(settingsItemList)
    }

    /**
     * Load the settings layout.
     */

    private fun load() {

        // Hide the indeterminate progress bar
        hideIndeterminateProgressBar()

        // General settings layout
        loadGeneralSettings()

        // Notification settings layout
        loadNotificationSettings()
    }

    //------------------------------------------------------------------------------------------
    // </Functions>
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    // <Life-cycle>
    //------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The layout is inflated by resource id, and the toolbar and RecyclerView below are then
        // looked up with findViewById, so those ids must exist in activity_notifications_settings.
        setContentView(R.layout.activity_notifications_settings)

        // Toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        // The LayoutManager of the recyclerView
        recyclerView = findViewById(R.id.content_notifications_settings_recycler_view)
        val linearLayoutManager = LinearLayoutManager(this)
        // A default LinearLayoutManager lays the rows out as a single vertical list.
        recyclerView!!.layoutManager = linearLayoutManager

        // Initialize and set up the RecyclerView Adapter
        settingsAdapter = SettingsAdapter(activity, recyclerView!!)
        // The adapter is attached before any data exists and stays empty until load fills it.
        recyclerView!!.adapter = settingsAdapter

        // Add listeners
        settingsAdapter!!.setOnOptionSwitchChangeListener(optionSwitchChangeListener)

        // Load User settings
        if (User.isLogged()) {

            // Show indeterminate progress bar
            showIndeterminateProgressBar()

            // The !! relies on isLogged having just returned true. The progress bar is only shown
            // in this branch, so a logged-out user sees an empty list without it.
            val user = User.getLoggedUser()!!
            user.getUserInfo { userInfo, e -> onUserInfoLoaded(this@NotificationsSettingsActivity, userInfo, e) }
        }
    }

    //------------------------------------------------------------------------------------------
    // </Life-cycle>
    //------------------------------------------------------------------------------------------
}
