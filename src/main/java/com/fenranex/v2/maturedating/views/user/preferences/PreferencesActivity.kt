/*
 * Shows the logged-in user's discovery filters (gender, distance, marital status, relationship
 * goal, children and age range) as editable rows, and writes each change back through the UserInfo
 * update calls. onCreate fetches the UserInfo asynchronously, and then load() reveals the rows and
 * runs each setup method. Those methods read the userInfo field with !!, so they depend on it
 * being set first. Each row is a RelativeLayout: setItemValue fills its title and value text
 * views, and setupEditableItem wires its edit button to an Anko dialog or selector. Every accepted
 * edit sets settingsChanged, which onBackPressed uses to post a discovery-settings-updated item on
 * RxBus.
 */
package com.fenranex.v2.maturedating.views.user.preferences

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.databinding.ActivityPreferencesBinding
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import io.apptik.widget.MultiSlider
import org.jetbrains.anko.alert
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.padding
import org.jetbrains.anko.selector
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class PreferencesActivity : BaseActivity() {

    companion object {
        /**
         * Starts this screen through BaseActivity.open with only the class and no extras, so the
         * screen loads its own data.
         */
        fun open(context: BaseActivity) {
            context.open(PreferencesActivity::class.java)
        }
    }

    /**
     * Assigned first in onCreate, before any other view access.
     */
    private lateinit var binding: ActivityPreferencesBinding

    /**
     * Set only from the getUserInfo callback, and every setup method dereferences it with !!, so
     * none of them may run before that callback.
     */
    private var userInfo: UserInfo? = null
    /**
     * Becomes true after any accepted dialog choice or slider move and is never reset; only
     * onBackPressed reads it.
     */
    private var settingsChanged = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreferencesBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        // Stays visible until load() hides it once the user info has arrived.
        showIndeterminateProgressBar()

        val user = User.getLoggedUser()
        // load() runs only after getUserInfo succeeds; an error is shown. With no logged-in user
        // the progress bar stays up and the items never show.
        user?.getUserInfo { userInfo, e ->
            if (e == null) {
                // Must be assigned before load(), because every setup method reads this field.
                this.userInfo = userInfo

                load()
            } else showError(e)
        }
    }

    private fun load() {
        // The rows are made visible only now, so they never appear with unset values.
        hideIndeterminateProgressBar()
        binding.content.itemsContainer.visibility = View.VISIBLE

        setupGender()
        setupDistance()
        setupMaritalStatus()
        setupLookingFor()
        setupChildren()
        setupAgeRange()
    }

    private fun setupGender() {
        // Local vars captured by the dialog closures, so each reopened dialog starts from the last
        // accepted choice rather than the values read at load time.
        var showMen = userInfo!!.settingsDiscoveryShowMen
        var showWomen = userInfo!!.settingsDiscoveryShowWomen

        // Joins the men and women strings with a comma and a space when both are true; (true,
        // false) yields only the men string, and (false, false) yields an empty string.
        fun getGenderText(showMen: Boolean, showWomen: Boolean): String {
            var text = ""
            if (showMen) text += getString(R.string.men)
            if (showWomen) {
                if (text.isNotEmpty()) text += ", "
                text += getString(R.string.women)
            }
            return text
        }

        // The lambda runs on every tap of the edit button and builds a fresh dialog each time.
        setupEditableItem(R.id.genderItem, getString(R.string.gender), getGenderText(showMen, showWomen)) {
            alert {
                title = getString(R.string.gender)
                customView {
                    verticalLayout {
                        padding = dip(16)
                        layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent)
                        val menCheckbox = checkBox {
                            isChecked = showMen
                            setText(R.string.men)
                        }
                        val womenCheckbox = checkBox {
                            isChecked = showWomen
                            setText(R.string.women)
                        }

                        // At least one of the two genders always stays checked
                        menCheckbox.setOnCheckedChangeListener { compoundButton, checked ->
                            if (!checked && !womenCheckbox.isChecked) {
                                // This assignment fires the other checkbox's listener with checked
                                // true, so the two listeners cannot loop.
                                womenCheckbox.isChecked = true
                            }
                        }

                        womenCheckbox.setOnCheckedChangeListener { compoundButton, checked ->
                            if (!checked && !menCheckbox.isChecked) {
                                menCheckbox.isChecked = true
                            }
                        }

                        positiveButton(android.R.string.ok) {
                            // The label is refreshed from the checkbox states before the two flags
                            // are sent as separate updates.
                            setItemValue(R.id.genderItem, getString(R.string.gender), getGenderText(menCheckbox.isChecked, womenCheckbox.isChecked))
                            showMen = menCheckbox.isChecked
                            showWomen = womenCheckbox.isChecked
                            this@PreferencesActivity.userInfo?.updateSettingsDiscoveryShowMen(menCheckbox.isChecked, null)
                            this@PreferencesActivity.userInfo?.updateSettingsDiscoveryShowWomen(womenCheckbox.isChecked, null)
                            settingsChanged = true
                        }
                        // Cancel leaves showMen, showWomen, userInfo and settingsChanged
                        // untouched.
                        negativeButton(android.R.string.cancel) {

                        }
                    }
                }
            }.show()
        }
    }

    private fun setupDistance() {
        // A stored value other than ANY_DISTANCE goes into the {number} placeholder, so 200 shows
        // the up-to text with 200; ANY_DISTANCE shows the any-distance string.
        val distance = if (userInfo!!.settingsDiscoveryDistance != UserInfo.ANY_DISTANCE) getString(R.string.up_to_number_km).replace("{number}", "" + userInfo!!.settingsDiscoveryDistance) else getString(R.string.any_distance)
        setupEditableItem(R.id.distanceItem, getString(R.string.distance), distance) {
            // The order of this list must match the index mapping in the when below, because the
            // selector returns only the position.
            val items = listOf(
                    getString(R.string.up_to_number_km).replace("{number}", "50"),
                    getString(R.string.up_to_number_km).replace("{number}", "200"),
                    getString(R.string.up_to_number_km).replace("{number}", "500"),
                    getString(R.string.up_to_number_km).replace("{number}", "1000"),
                    getString(R.string.any_distance)
            )
            selector(getString(R.string.distance), items, { dialogInterface, value ->
                setItemValue(R.id.distanceItem, getString(R.string.distance), items[value])
                // -1 stands for any distance
                val distanceValue = when (value) {
                    // Example: picking the third entry (index 2) shows the 500 label and stores
                    // 500.
                    0 -> 50
                    1 -> 200
                    2 -> 500
                    3 -> 1000
                    4 -> UserInfo.ANY_DISTANCE
                    else -> UserInfo.ANY_DISTANCE
                }
                userInfo?.updateSettingsDiscoveryDistance(distanceValue, null)
                settingsChanged = true
            })
        }
    }

    private fun setupMaritalStatus() {
        // The initial label comes from the helper that maps the stored filter value to a display
        // name.
        val maritalStatus = UserInfo.getFilterMaritalStatusNameByValue(userInfo!!.settingsDiscoveryFilterMaritalStatus)
        setupEditableItem(R.id.maritalStatusItem, getString(R.string.marital_status), maritalStatus) {
            val items = listOf(
                    getString(R.string.single),
                    getString(R.string.divorced),
                    getString(R.string.widowed),
                    getString(R.string.any)
            )
            selector(getString(R.string.marital_status), items, { dialogInterface, value ->
                setItemValue(R.id.maritalStatusItem, getString(R.string.marital_status), items[value])
                // Indices follow the order of the four items above; else is reached only by an
                // index outside them.
                val maritalStatusValue = when (value) {
                    0 -> UserInfo.MARITAL_STATUS_SINGLE
                    1 -> UserInfo.MARITAL_STATUS_DIVORCED
                    2 -> UserInfo.MARITAL_STATUS_WIDOWED
                    3 -> UserInfo.STATUS_ANY
                    else -> ""
                }
                userInfo?.updateSettingsDiscoveryFilterMaritalStatus(maritalStatusValue, null)
                settingsChanged = true
            })
        }
    }

    private fun setupLookingFor() {
        // The initial label comes from the helper that maps the stored looking-for value to a
        // display name.
        val lookingForRelationship = UserInfo.getFilterLookingForRelationshipNameByValue(userInfo!!.settingsDiscoveryFilterLookingFor)
        setupEditableItem(R.id.lookingForRelationshipItem, getString(R.string.looking_for_this), lookingForRelationship) {
            val items = listOf(
                    getString(R.string.stable_relationship_and_marriage),
                    getString(R.string.friendship_and_meet_people),
                    getString(R.string.`fun`),
                    getString(R.string.any)
            )
            selector(getString(R.string.looking_for_this), items, { dialogInterface, value ->
                setItemValue(R.id.lookingForRelationshipItem, getString(R.string.looking_for_this), items[value])
                // Indices 0–3 follow the item order above, and any other index falls back to
                // STATUS_ANY.
                val lookingFor = when (value) {
                    0 -> UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
                    1 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
                    2 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
                    3 -> UserInfo.STATUS_ANY
                    else -> UserInfo.STATUS_ANY
                }
                userInfo?.updateSettingsDiscoveryFilterLookingFor(lookingFor, null)
                settingsChanged = true
            })
        }
    }

    private fun setupChildren() {
        // getYesNoAnyValue turns the stored children filter into its display text for the row.
        val children = UserInfo.getYesNoAnyValue(userInfo!!.settingsDiscoveryFilterChildren)
        setupEditableItem(R.id.childrenItem, getString(R.string.children), children) {
            val items = listOf(
                    getString(R.string.yes),
                    getString(R.string.no),
                    getString(R.string.any)
            )
            // The dialog title is the question string, while the row keeps the shorter children
            // title.
            selector(getString(R.string.do_you_have_children), items, { dialogInterface, value ->
                setItemValue(R.id.childrenItem, getString(R.string.children), items[value])

                // Yes, no and any map by position to STATUS_YES, STATUS_NO and STATUS_ANY.
                val childrenValue = when (value) {
                    0 -> UserInfo.STATUS_YES
                    1 -> UserInfo.STATUS_NO
                    2 -> UserInfo.STATUS_ANY
                    else -> UserInfo.STATUS_ANY
                }
                userInfo?.updateSettingsDiscoveryFilterChildren(childrenValue, null)
                settingsChanged = true
            })
        }
    }

    private fun setupAgeRange() {
        // The slider is found inside the age row's layout rather than through the binding.
        val multiSlider = findViewById<RelativeLayout>(R.id.ageRangeItem).findViewById<MultiSlider>(R.id.multiSlider)
        // Captured vars hold the latest thumb positions, so onStopTrackingTouch can send both
        // bounds.
        var ageRangeMin = userInfo!!.settingsDiscoveryAgeMin
        var ageRangeMax = userInfo!!.settingsDiscoveryAgeMax

        fun updateSeekBarText(ageRangeMin: Int, ageRangeMax: Int, setValues: Boolean) {
            // Example: a range of 30 to 65 shows "30 - 65+", and 30 to 64 shows "30 - 64"; 65 or
            // more gets the plus sign.
            setItemValue(R.id.ageRangeItem, getString(R.string.whitin_age_range), "$ageRangeMin - $ageRangeMax" + if (ageRangeMax >= 65) "+" else "")
            if (setValues) {
                // Both thumbs must exist before their values are set.
                if (multiSlider?.getThumb(0) != null && multiSlider.getThumb(1) != null) {
                    multiSlider.getThumb(0).value = ageRangeMin
                    multiSlider.getThumb(1).value = ageRangeMax
                }
            }
        }

        // Thumb 0 moves the minimum and thumb 1 the maximum; the label updates on every move, but
        // nothing is sent until the thumb is released.
        fun onThumbValueChanged(thumbIndex: Int, value: Int) {
            when (thumbIndex) {
                0 -> ageRangeMin = value
                1 -> ageRangeMax = value
            }

            updateSeekBarText(ageRangeMin, ageRangeMax, false)
            settingsChanged = true
        }

        // Places the thumbs at the stored ages before the change listener is attached, so this
        // first placement does not set settingsChanged.
        updateSeekBarText(ageRangeMin, ageRangeMax, true)

        multiSlider.setOnThumbValueChangeListener { multiSlider, thumb, thumbIndex, value -> onThumbValueChanged(thumbIndex, value) }

        multiSlider.setOnTrackingChangeListener(object : MultiSlider.OnTrackingChangeListener {
            override fun onStartTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {}

            // Both bounds are sent on every release, whichever thumb was moved.
            override fun onStopTrackingTouch(multiSlider: MultiSlider?, thumb: MultiSlider.Thumb?, value: Int) {
                userInfo!!.updateSettingsDiscoveryAgeMax(ageRangeMax, null)
                userInfo!!.updateSettingsDiscoveryAgeMin(ageRangeMin, null)
            }
        })
    }

    /**
     * Fills the row first, then wires its edit button; a null listener makes the button do
     * nothing.
     */
    private fun setupEditableItem(id: Int, title: String, value: String, editClickListener: (() -> Unit)?) {
        setItemValue(id, title, value)
        findViewById<RelativeLayout>(id).findViewById<RelativeLayout>(R.id.editButton).setOnClickListener {
            editClickListener?.invoke()
        }
    }

    /**
     * Looks the row up by id on every call and rewrites both the title and the value text.
     */
    fun setItemValue(id: Int, title: String, value: String) {
        val item = findViewById<RelativeLayout>(id)
        val titleTextView = item.findViewById<TextView>(R.id.titleTextView)
        val valueTextView = item.findViewById<TextView>(R.id.valueTextView)
        titleTextView.text = title
        valueTextView.text = value
    }

    override fun onBackPressed() {
        // The update event is posted only when an edit happened during this visit, and before the
        // activity finishes.
        if (settingsChanged) RxBus.getInstance().send(RxBus.Item(RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED))
        super.onBackPressed()
    }
}
