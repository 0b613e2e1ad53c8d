/*
 * Shows the signed-in user's profile details as editable rows for occupation, marital status,
 * education, children and what they are looking for. onCreate inflates the layout, shows a
 * progress bar and asks the logged user for its UserInfo. Only a callback with no error stores the
 * result and calls load, which hides the progress bar, shows the rows and wires each edit button.
 * Each edit opens either a text dialog or a selector, sends the new value through a UserInfo
 * update call and rewrites that row's text directly, without reloading.
 */
package com.fenranex.v2.maturedating.views.user.myprofile

import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityMyProfileBinding
import com.fenranex.v2.maturedating.libs.StringHelper
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import org.jetbrains.anko.alert
import org.jetbrains.anko.customView
import org.jetbrains.anko.dip
import org.jetbrains.anko.editText
import org.jetbrains.anko.padding
import org.jetbrains.anko.selector
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MyProfileActivity : BaseActivity() {

    /**
     * Stays null until the fetch succeeds; load dereferences it with !! for the children and
     * looking-for rows, so load must only run after it is set.
     */
    var userInfo: UserInfo? = null

    private lateinit var binding: ActivityMyProfileBinding

    companion object {
        /**
         * Starts the screen with a plain explicit Intent carrying no extras.
         */
        fun open(context: BaseActivity) {
            context.startActivity(Intent(context, MyProfileActivity::class.java))
        }
    }

    /**
     * On error nothing happens: userInfo stays null, load never runs, so the progress bar is not
     * hidden and the rows are not made visible here.
     */
    private fun onUserInfoLoaded(info: UserInfo?, e: ParseException?) {
        if (e == null) {
            this.userInfo = info
            this.load()
        }
    }

    /**
     * Each row layout passed by id must contain a titleTextView and a valueTextView, because they
     * are looked up inside the row.
     */
    fun setRowValues(id: Int, title: String, value: String?) {
        val row = findViewById<RelativeLayout>(id)
        val titleView = row.findViewById<TextView>(R.id.titleTextView)
        val valueView = row.findViewById<TextView>(R.id.valueTextView)
        titleView.text = title
        valueView.text = value
    }

    /**
     * Looks up editButton inside the same row; with a null lambda, tapping the button does
     * nothing.
     */
    private fun setEditableRow(id: Int, title: String, value: String?, editClickListener: (() -> Unit)?) {
        setRowValues(id, title, value)
        val editButton = findViewById<RelativeLayout>(id).findViewById<RelativeLayout>(R.id.editButton)
        editButton.setOnClickListener { editClickListener?.invoke() }
    }

    private fun load() {
        hideIndeterminateProgressBar()

        binding.content.itemsContainer.visibility = View.VISIBLE

        // Occupation dialog is prefilled with the current value; OK saves whatever text was
        // entered, including an empty string, and writes it straight into the row.
        setEditableRow(R.id.occupationItem, getString(R.string.occupation), userInfo?.settingsDiscoveryOccupation) {
            alert {
                customView {
                    verticalLayout {
                        padding = dip(16)
                        lparams(wrapContent, wrapContent)
                        val text = editText {
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            hint = getString(R.string.occupation)
                            setText(userInfo?.settingsDiscoveryOccupation)
                        }
                        positiveButton(android.R.string.ok) {
                            val value = text.text.toString();
                            userInfo?.updateSettingsDiscoveryOccupation(value, null)
                            setRowValues(R.id.occupationItem, getString(R.string.occupation), value)
                        }
                        negativeButton(android.R.string.cancel) {}
                    }
                }
            }.show()
        }

        // The selector's list order must match the when mapping below, e.g. tapping the second
        // entry, "divorced", gives i = 1 and MARITAL_STATUS_DIVORCED.
        setEditableRow(R.id.maritalStatusItem, getString(R.string.marital_status), UserInfo.getMaritalStatusNameByValue(userInfo?.settingsDiscoveryMaritalStatus)) {
            val statusList = listOf(
                    getString(R.string.single),
                    getString(R.string.divorced),
                    getString(R.string.widowed)
            )
            selector(getString(R.string.choose_your_marital_status), statusList, { _, i ->
                setRowValues(R.id.maritalStatusItem, getString(R.string.marital_status), statusList[i])
                // With three entries, i is only ever 0 to 2.
                val selectedValue = when (i) {
                    0 -> UserInfo.MARITAL_STATUS_SINGLE
                    1 -> UserInfo.MARITAL_STATUS_DIVORCED
                    2 -> UserInfo.MARITAL_STATUS_WIDOWED
                    else -> ""
                }
                userInfo?.updateSettingsDiscoveryMaritalStatus(selectedValue, null)
            })
        }

        // Education follows the same dialog pattern as occupation, reading and writing
        // settingsDiscoveryDiscoveryEducation.
        setEditableRow(R.id.educationItem, getString(R.string.education), userInfo?.settingsDiscoveryDiscoveryEducation) {
            alert {
                customView {
                    verticalLayout {
                        padding = dip(16)
                        lparams(wrapContent, wrapContent)
                        val text = editText {
                            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS
                            hint = getString(R.string.education)
                            setText(userInfo?.settingsDiscoveryDiscoveryEducation)
                        }
                        positiveButton(android.R.string.ok) {
                            val value = text.text.toString();
                            userInfo?.updateSettingsDiscoveryEducation(value, null)
                            setRowValues(R.id.educationItem, getString(R.string.education), value)
                        }
                        negativeButton(android.R.string.cancel) {}
                    }
                }
            }.show()
        }

        // The row text comes from the stored boolean via StringHelper; in the selector, index 0
        // ("yes") stores true and index 1 ("no") stores false.
        setEditableRow(R.id.childrenItem, getString(R.string.children), StringHelper.booleanToStringLocalized(userInfo!!.settingsDiscoveryDiscoveryChildren)) {
            val optionsList = listOf(
                    getString(R.string.yes),
                    getString(R.string.no)
            )
            selector(getString(R.string.do_you_have_children), optionsList, { _, i ->
                setRowValues(R.id.childrenItem, getString(R.string.children), optionsList[i])
                userInfo?.updateSettingsDiscoveryChildren( i == 0, null)
            })
        }

        // Four options: indices 0 to 2 map to specific constants, while index 3, "rather not
        // specify", falls to the else branch and stores LOOKING_FOR_RELATIONSHIP_NONE.
        setEditableRow(R.id.lookingForRelationshipItem, getString(R.string.i_am_looking_for), UserInfo.getLookingForRelationshipNameByValue(userInfo!!.settingsDiscoveryDiscoveryLookingForRelationship)) {
            val optionsList = listOf(
                    getString(R.string.stable_relationship_and_marriage),
                    getString(R.string.friendship_and_meet_people),
                    getString(R.string.`fun`),
                    getString(R.string.i_would_rather_not_specify)

            )
            selector(getString(R.string.i_am_looking_for), optionsList, { _, i ->
                setRowValues(R.id.lookingForRelationshipItem, getString(R.string.i_am_looking_for), optionsList[i])
                val selectedValue = when (i) {
                    0 -> UserInfo.LOOKING_FOR_RELATIONSHIP_STABLE_RELATIONSHIP
                    1 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FRIENDSHIP
                    2 -> UserInfo.LOOKING_FOR_RELATIONSHIP_FUN
                    else -> UserInfo.LOOKING_FOR_RELATIONSHIP_NONE
                }
                userInfo?.updateSettingsDiscoveryLookingForRelationship( selectedValue, null)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding has to be assigned here before load runs, since load reads binding.content.
        binding = ActivityMyProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        // The progress bar stays up until load hides it.
        showIndeterminateProgressBar()

        // If no user is logged in, the safe call skips the fetch and the screen stays on the
        // progress bar; otherwise the result is routed into onUserInfoLoaded.
        User.getLoggedUser()?.getUserInfo(GetCallback<UserInfo> { info, e -> onUserInfoLoaded(info, e) })
    }
}
