/*
 * Shows and edits the logged-in user's discovery preferences: two switches for which genders to
 * show, and one distance row. onCreate wires a SettingsAdapter to three listeners, fetches the
 * user's UserInfo, and only then builds the rows through load(). Each change is written back
 * through UserInfo, broadcasts TYPE_DISCOVERY_SETTINGS_UPDATED on RxBus when the save succeeds,
 * and sets RESULT_OK for the caller started by open(). Touching the distance option first goes
 * through requestLocationPermission, which may show a dialog, request the location and push it to
 * LocationController, with isRequestingPermission letting only one such flow run at a time.
 */
package com.fenranex.v2.maturedating.views.discovery.settings

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.databinding.ActivityDiscoverySettingsBinding
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.location.LocationProvider
import com.fenranex.v2.maturedating.libs.permissions.LocationPermissionsRequest
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionSeekBarViewHolder
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder
import com.fenranex.v2.maturedating.base.cloud.LocationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DiscoverySettingsActivity : BaseActivity() {
    private lateinit var binding: ActivityDiscoverySettingsBinding
    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null
    private var userInfo: UserInfo? = null
    /**
     * Localized subtitles cached in onCreate and reused for every switch row and every toggle.
     */
    private var activeText: String? = null
    private var inactiveText: String? = null
    /**
     * Kept after addSwitchItems so updateSwitchState can read and set the two rows' switches;
     * menItem holds the men row and womenItem the women row.
     */
    private var menItem: SettingsItem? = null
    private var womenItem: SettingsItem? = null
    private var distanceItem: SettingsItem? = null
    /**
     * Replaced by each requestLocation call; onRequestPermissionsResult forwards results to
     * whichever instance is current.
     */
    private var locationProvider: LocationProvider? = null
    /**
     * Set while the permission dialog is open, so a second tap or seek-bar drag returns early
     * instead of stacking dialogs; either dialog button clears it.
     */
    private var isRequestingPermission = false

    private val onItemClickListener: SettingsAdapter.OnItemClickListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(optionId: Int, viewHolder: SettingsOptionViewHolder) {
            // The permission flow runs first. The popup opens only when the callback reports true,
            // which happens at once if permissions are already held, or after a successful
            // location request when accepted from the dialog.
            if (optionId == DISTANCE_OPTION_ID) {
                requestLocationPermission { isGranted ->
                    if (isGranted) {
                        try {
                            showDistanceMenu(viewHolder.mContainerRelativeLayout, viewHolder.mSubtitleTextView)
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                }
            }
        }
    }

    private val onSwitchChangeListener: SettingsAdapter.OnOptionSwitchChangeListener = object : SettingsAdapter.OnOptionSwitchChangeListener {
        override fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder) {
            if (id == DISCOVERY_ENABLE_SWITCH_ID) {
                userInfo!!.updateSettingsDiscoveryEnable(value, null)
            } else if (id == MEN_SWITCH_ID) {
                userInfo!!.updateSettingsDiscoveryShowMen(value) { _, e ->
                    if (e == null) {
                        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
                    }
                }
                if (value) {
                    viewHolder.mSubtitleTextView.text = activeText
                } else {
                    viewHolder.mSubtitleTextView.text = inactiveText
                    // If both switches are now off, updateSwitchState(true) re-checks the women
                    // switch, so the two are not left both off.
                    updateSwitchState(true)
                }
            } else if (id == WOMEN_SWITCH_ID) {
                userInfo!!.updateSettingsDiscoveryShowWomen(value) { _, e ->
                    if (e == null) {
                        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
                    }
                }
                if (value) {
                    viewHolder.mSubtitleTextView.text = activeText
                } else {
                    viewHolder.mSubtitleTextView.text = inactiveText
                    updateSwitchState(false)
                }
            }
            // Marks the result so the activity that called open() learns settings may have
            // changed, whichever branch ran.
            setResult(RESULT_OK)
        }
    }

    private val onSeekBarChangeListener: SettingsAdapter.OnOptionSeekBarChangeListener = object : SettingsAdapter.OnOptionSeekBarChangeListener {
        override fun onChange(optionId: Int, progress: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
            if (optionId == DISTANCE_OPTION_ID) {
                // Only the live label changes; nothing is saved until onStopChanging.
                viewHolder.mSubtitleTextView.text = formatDistanceValue(progress)
            }
        }

        override fun onStartChanging(optionId: Int, progress: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
            if (optionId == DISTANCE_OPTION_ID) {
                // Starting a drag triggers the permission flow with an empty callback, so the drag
                // itself is not held up.
                requestLocationPermission { }
            }
        }

        override fun onStopChanging(optionId: Int, progress: Int, viewHolder: SettingsOptionSeekBarViewHolder) {
            if (optionId == DISTANCE_OPTION_ID) {
                // Progress equal to anyDistanceValue (26) is stored as ANY_DISTANCE (-1);
                // otherwise toDistanceKm maps it, e.g. 0 to 5 km and 10 to 400 km.
                val distanceKm: Int = if (progress == anyDistanceValue) {
                    ANY_DISTANCE
                } else {
                    toDistanceKm(progress)
                }
                userInfo!!.updateSettingsDiscoveryDistance(distanceKm) { _, e ->
                    if (e == null) {
                        RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
                    }
                }
            }
            // Runs for every seek-bar row, not only the distance one.
            setResult(RESULT_OK)
        }
    }

    /**
     * Builds the distance row as a sub-menu item whose subtitle comes from the saved distance, so
     * a stored -1 or 0 reads as any distance.
     */
    private fun addDistanceItem() {
        val settingsList: MutableList<SettingsItem> = ArrayList()
        distanceItem = SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, DISTANCE_OPTION_ID,
            getString(R.string.distance),
            formatDistanceLabel(userInfo!!.settingsDiscoveryDistance))
        settingsList.add(distanceItem!!)
        adapter!!.addItems(settingsList)
    }

    private fun addEmptySection() {
    }

    /**
     * Adds a category header followed by the men and women switch rows; each subtitle and checked
     * state come from the saved UserInfo flags.
     */
    private fun addSwitchItems() {
        val settingsList: MutableList<SettingsItem> = ArrayList()

        settingsList.add(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.show)))

        menItem = SettingsItem(SettingsItem.Type.OPTION_SWITCH, MEN_SWITCH_ID, getString(R.string.men),
            if (userInfo!!.settingsDiscoveryShowMen) activeText else inactiveText,
            userInfo!!.settingsDiscoveryShowMen)
        womenItem = SettingsItem(SettingsItem.Type.OPTION_SWITCH, WOMEN_SWITCH_ID, getString(R.string.women),
            if (userInfo!!.settingsDiscoveryShowWomen) activeText else inactiveText,
            userInfo!!.settingsDiscoveryShowWomen)
        settingsList.add(menItem!!)
        settingsList.add(womenItem!!)
        adapter!!.addItems(settingsList)
    }

    /**
     * Asks for location permissions when they are missing and then requests the current location.
     * The callback receives whether the caller may go on.
     */
    private fun requestLocationPermission(callback: ((isGranted: Boolean) -> Unit)?) {
        // Returns without invoking the callback when no user is logged in or a dialog is already
        // showing.
        if (!User.isLogged() || isRequestingPermission) return
        if (!LocationPermissionsRequest.hasPermissions()) {
            isRequestingPermission = true
            DialogHelper.showTwoOptionsDialog(
                    this,
                    true,
                    getString(R.string.location),
                    getString(R.string.to_show_you_results_based_on_your_location_you_need_to_accept_location_permissions),
                    getString(R.string.accept_permissions),
                    getString(android.R.string.cancel),
                    object : DialogHelper.OnSimpleTwoOptionsClickListener {
                        override fun onOption1Click() {
                            isRequestingPermission = false
                            // requestLocation reports (false, null) on success and (rationale,
                            // error) on the error it handles, so app settings open only for an
                            // error where the rationale is false.
                            requestLocation { isGranted: Boolean?, e: Exception? ->
                                if (e != null && !isGranted!!) {
                                    // Opens permission settings
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    // Points the intent at this app's system details page, where
                                    // the permission can be granted by hand.
                                    val uri = Uri.fromParts("package", packageName, null)
                                    intent.data = uri
                                    startActivityForResult(intent, 0)
                                } else if (e == null) {
                                    callback?.invoke(true)
                                }
                            }
                        }

                        override fun onOption2Click() {
                            callback?.invoke(false)
                            isRequestingPermission = false
                        }
                    }
            )
        } else {
            // With permissions already held, the caller proceeds at once while the location
            // request runs without a callback.
            callback?.invoke(true)
            requestLocation(null)
        }
    }

    /**
     * Keeps at least one gender selected: if both switches are off, the one other than the row
     * just changed is turned back on; e.g. switching men off while women is off re-checks women.
     */
    private fun updateSwitchState(isShowMenChanging: Boolean) {
        if (womenItem!!.switchCompat == null || menItem == null) return
        if (!womenItem!!.switchCompat.isChecked && !menItem!!.switchCompat.isChecked) {
            if (isShowMenChanging) womenItem!!.switchCompat.isChecked = true else menItem!!.switchCompat.isChecked = true
        }
    }

    private fun requestLocation(callback: ((isAllowed: Boolean?, exception: Exception?) -> Unit)?) {
        // A fresh provider for each request; its success callback receives either a result or a
        // ParseException.
        locationProvider = LocationProvider(this)
        locationProvider!!.setSuccessCallback { result: LocationProvider.LocationResult?, e: ParseException? ->
            Logger.error(e)
            if (e == null) {
                // Success is reported before the user info fetch and the location upload finish;
                // the upload's outcome and errors are ignored.
                callback?.invoke(false, null)
                User.getLoggedUser()?.getUserInfo { _: UserInfo?, userInfoError: ParseException? ->
                    if (userInfoError == null) {
                        // The location is pushed on the io scheduler and observed on the main
                        // thread.
                        LocationController.updateMyLocation(result!!)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({}) { throwable: Throwable? -> }
                    }
                }
            } else if (e.code == LocationProvider.PERMISSION_DENIED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
                callback?.invoke(shouldShowRationale, e)
            }
        }
        locationProvider!!.request()
    }

    /**
     * Formats a seek-bar position for the live subtitle: 0 shows 5 km, 12 shows 480 km and 26
     * shows any distance.
     */
    private fun formatDistanceValue(progress: Int): String {
        val distanceKm = toDistanceKm(progress)
        return if (distanceKm == ANY_DISTANCE) {
            getString(R.string.any_distance)
        } else {
            getString(R.string.number_km).replace("{number}", "" + distanceKm)
        }
    }

    /**
     * 1000 / 40 gives 25 steps of 40 km.
     */
    private val maxDistanceStep: Int
        get() = MAX_DISTANCE_KM / DISTANCE_STEP_KM

    /**
     * Formats a stored distance in km for the row subtitle; both -1 and 0 mean no limit.
     */
    private fun formatDistanceLabel(distanceKm: Int): String {
        return if (distanceKm == ANY_DISTANCE || distanceKm == 0) {
            getString(R.string.any_distance)
        } else {
            getString(R.string.up_to_number_km).replace("{number}", "" + distanceKm)
        }
    }

    /**
     * Maps seek-bar steps to km: step 0 becomes the 5 km floor, one step past the last becomes
     * ANY_DISTANCE, and the rest are multiplied by 40, so step 25 is 1000 km.
     */
    private fun toDistanceKm(progress: Int): Int {
        return when (progress) {
            0 -> {
                MIN_DISTANCE_KM
            }
            anyDistanceValue -> {
                ANY_DISTANCE
            }
            else -> {
                progress * DISTANCE_STEP_KM
            }
        }
    }

    /**
     * One past maxDistanceStep, i.e. 26, is the seek-bar position reserved for any distance.
     */
    private val anyDistanceValue: Int
        get() = maxDistanceStep + 1


    /**
     * Popup item ids double as the distance in km, with ANY_DISTANCE as -1, so the chosen id is
     * saved directly as the new distance.
     */
    fun showDistanceMenu(v: View?, textView: TextView) {
        val popup = PopupMenu(activity, v!!)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.menu_discovery_settings_distance, popup.menu)
        // These options are appended after whatever the menu resource inflates.
        popup.menu.add(0, 50, 0, getString(R.string.up_to_number_km).replace("{number}", "50"))
        popup.menu.add(0, 200, 0, getString(R.string.up_to_number_km).replace("{number}", "200"))
        popup.menu.add(0, 500, 0, getString(R.string.up_to_number_km).replace("{number}", "500"))
        popup.menu.add(0, 1000, 0, getString(R.string.up_to_number_km).replace("{number}", "1000"))
        popup.menu.add(0, ANY_DISTANCE, 0, R.string.any_distance)
        popup.setOnMenuItemClickListener { item: MenuItem ->
            textView.text = item.title
            userInfo!!.updateSettingsDiscoveryDistance(item.itemId) { _, e ->
                if (e == null) {
                    RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
                }
            }
            setResult(RESULT_OK)
            true
        }
        popup.show()
    }

    /**
     * Called only once userInfo is loaded; rows are appended in order, so the switches appear
     * above the distance row.
     */
    private fun load() {
        hideIndeterminateProgressBar()
        addEmptySection()
        addSwitchItems()
        addDistanceItem()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDiscoverySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)
        // Created early so permission results can be forwarded even before requestLocation
        // replaces it.
        locationProvider = LocationProvider(this)
        activeText = getString(R.string.active)
        inactiveText = getString(R.string.inactive)
        recyclerView = findViewById(R.id.discovery_settings_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(this, recyclerView!!)
        recyclerView!!.adapter = adapter
        adapter!!.setOnOptionSwitchChangeListener(onSwitchChangeListener)
        adapter!!.setOnOptionSeekBarChangeListener(onSeekBarChangeListener)
        adapter!!.setOnItemClickListener(onItemClickListener)
        // Rows, and so every listener that dereferences userInfo, exist only after this fetch
        // succeeds; on failure the progress bar stays visible and the list stays empty.
        if (User.isLogged()) {
            showIndeterminateProgressBar()
            User.getLoggedUser()!!.getUserInfo { loadedUserInfo: UserInfo?, e: ParseException? ->
                if (e == null) {
                    userInfo = loadedUserInfo
                    load()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets the provider carry on its request after the system permission dialog
        // closes.
        locationProvider?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    companion object {
        /**
         * Request code used by open(), so the caller can match this activity's RESULT_OK.
         */
        const val REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED = 3001
        private const val DISCOVERY_ENABLE_SWITCH_ID = 2001
        private const val MEN_SWITCH_ID = 2002
        private const val WOMEN_SWITCH_ID = 2003
        private const val DISTANCE_OPTION_ID = 2004
        private const val MIN_DISTANCE_KM = 5
        private const val MAX_DISTANCE_KM = 1000
        private const val DISTANCE_STEP_KM = 40
        /**
         * Sentinel for no distance limit, stored in settings and used as the popup item id.
         */
        private const val ANY_DISTANCE = -1
        fun open(activity: BaseActivity) {
            activity.startActivityForResult(
                    Intent(activity, DiscoverySettingsActivity::class.java),
                    REQUEST_CODE_DISCOVERY_SETTINGS_CHANGED
            )
        }
    }
}
