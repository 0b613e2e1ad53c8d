/*
 * Shows a short settings list with two legal entries, Terms of service and Privacy policy, each
 * opening a web page in an external viewer. onCreate inflates the binding, sets the toolbar,
 * attaches a SettingsAdapter to the RecyclerView, registers the click listener and shows the
 * progress bar before it asks the logged-in user for their UserInfo. When that request succeeds,
 * the companion's onUserInfoLoaded stores the result and calls load, which fills the list and
 * hides the progress bar. With no logged-in user or a failed request, the list stays empty and the
 * progress bar stays visible.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityLegalSettingsBinding
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

class LegalSettingsActivity : BaseActivity() {

    /**
     * Set from the inflated layout in onCreate, and every view reference below goes through it, so
     * it must not be read before onCreate runs.
     */
    private lateinit var binding: ActivityLegalSettingsBinding

    //------------------------------------------------------------------------------------------
    // <Variables>
    //------------------------------------------------------------------------------------------

    lateinit var settingsAdapter: SettingsAdapter

    /**
     * Assigned only when the UserInfo request succeeds, and reading it earlier throws because it
     * is lateinit; load itself does not read it.
     */
    lateinit var userInfo : UserInfo

    //------------------------------------------------------------------------------------------
    // </Variables>
    //------------------------------------------------------------------------------------------

    //------------------------------------------------------------------------------------------
    // <Callbacks>
    //------------------------------------------------------------------------------------------

    /**
     * SettingsAdapter OnItemClickListener.
     */

    val onItemClickListener = object : SettingsAdapter.OnItemClickListener {

        // The ids matched here are the ones load gives the two items, 1400 and 1401, and a click
        // on any other id does nothing.
        override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {

            when (id) {

                // Terms of service
                1400 -> {

                    openUrl("https://app.example/web/rules/terms")
                }

                // Privacy policy
                1401 -> {

                    openUrl("https://app.example/web/rules/policies")
                }
            }
        }
    }

    companion object {

        /**
         * Open a "LegalSettingsActivity".
         */

        fun open(context: BaseActivity) {

            val intent = Intent(context, LegalSettingsActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Receives the activity as a parameter because it lives in the companion; on any error it
         * returns without filling the list or hiding the progress bar.
         */
        private fun onUserInfoLoaded(
            self: LegalSettingsActivity,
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

    fun load() {

        val settingsItemList = ArrayList<SettingsItem>()

        // Terms of service
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1400, getString(R.string.terms_of_service)))

        // Privacy policy
        settingsItemList.add(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, 1401, getString(R.string.privacy_policy)))

        settingsAdapter.updateDataSet(settingsItemList)

        // Hide the indeterminate progress bar
        hideIndeterminateProgressBar()
    }

    /**
     * Open an url in a browser.
     */

    private fun openUrl(url: String) {

        // An exception while starting the view intent, such as no installed app being able to open
        // the link, is caught and ignored, so the tap simply has no effect.
        try {

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)

        } catch (e: Exception) {

        }
    }

    //------------------------------------------------------------------------------------------
    // </Functions>
    //------------------------------------------------------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLegalSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        binding.content.recyclerView.layoutManager = LinearLayoutManager(this)

        // Create the "SettingsAdapter"
        settingsAdapter = SettingsAdapter(this, binding.content.recyclerView)
        binding.content.recyclerView.adapter = settingsAdapter

        // Add listeners
        settingsAdapter.setOnItemClickListener(onItemClickListener)

        // Show indeterminate progress bar
        showIndeterminateProgressBar()

        // Load User settings
        if (User.isLogged()) {

            val user = User.getLoggedUser()
            // The safe call skips the request if getLoggedUser returns null even though isLogged
            // was true, which leaves the progress bar shown.
            user?.getUserInfo { userInfo, e -> onUserInfoLoaded(this@LegalSettingsActivity, userInfo, e) }
        }

    }
}
