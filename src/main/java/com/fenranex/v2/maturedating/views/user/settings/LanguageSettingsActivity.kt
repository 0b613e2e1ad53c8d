/*
 * Shows the languages the app offers as a checkable list and starts a language change when the
 * user taps an item reported as unchecked. onCreate wires the RecyclerView and adapter, shows a
 * progress bar and runs LoadLanguagesTask. That task fetches the user's info and then the App, and
 * calls load on the main thread. load turns the App's portals plus its default portal into one
 * item per supported language code, checking the one that matches the current installation.
 * Tapping opens a confirmation dialog whose answer ChangeLanguageOptionListener handles.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityLanguageSettingsBinding
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.models.App
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LanguageSettingsActivity : BaseActivity() {

    private lateinit var binding: ActivityLanguageSettingsBinding
    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null
    internal var app: App? = null
    internal var userInfo: UserInfo? = null
    private val items = ArrayList<SettingsItem>()

    /**
     * Finds the tapped item by its language id and shows a confirm dialog for it; taps reported
     * with checked set are ignored.
     */
    private val itemCheckClickListener = object : SettingsAdapter.OnItemCheckClickListener {
        override fun onItemClick(id: Int, checked: Boolean) {
            if (!checked) {
                for (item in items) {
                    if (item.id == id) {
                        val listener = ChangeLanguageOptionListener(item, this@LanguageSettingsActivity)
                        DialogHelper.showTwoOptionsDialog(activity, true,
                                getString(R.string.change_language), getString(R.string.would_you_like_to_change_language),
                                getString(R.string.change), getString(android.R.string.cancel), listener)
                    }
                }
            }
        }
    }

    /**
     * Matches by objectId rather than reference, so two Portal instances with the same objectId
     * count as one; a null list or null portal gives false.
     */
    private fun containsPortal(portals: List<Portal>?, portal: Portal?): Boolean {
        if (portal != null && portals != null) {
            for (p in portals) {
                if (p.objectId == portal.objectId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Called from the task's success callback after app is set, which the !! below relies on.
     * Example: portals A(objectId 1, en), A again and B(2, es), with default portal C(3, fr),
     * yield A, B, C and three items: English, Spanish, French. Only the item whose objectId equals
     * the installation's portalId is checked.
     */
    internal fun load() {
        val uniquePortals = ArrayList<Portal>()

        app!!.let { app ->
            app.portals?.let {
                for (portal in it) {
                    if (!containsPortal(uniquePortals, portal)) {
                        uniquePortals.add(portal)
                    }
                }
            }

            // The default portal is appended last unless a portal with its objectId is already
            // listed.
            if (!containsPortal(uniquePortals, app.defaultPortal)) {
                uniquePortals.add(app.defaultPortal)
            }

            for (portal in uniquePortals) {
                val isCurrentPortal = InstallationSharePreferences.currentInstallation.portalId == portal.objectId

                // A portal whose language code is not one of these six produces no item, so it
                // cannot be picked.
                when (portal.language.code) {
                    "en" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, ENGLISH_ID, getString(R.string.english),
                            isCurrentPortal, portal))
                    "es" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, SPANISH_ID, getString(R.string.spanish),
                            isCurrentPortal, portal))
                    "pt" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, PORTUGUESE_ID,
                            getString(R.string.portuguese), isCurrentPortal, portal))
                    "it" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, ITALIAN_ID,
                            getString(R.string.italian), isCurrentPortal, portal))
                    "fr" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, FRENCH_ID, getString(R.string.french),
                            isCurrentPortal, portal))
                    "ar" -> items.add(SettingsItem(SettingsItem.Type.OPTION_CHECK, ARABIC_ID, getString(R.string.arabic),
                            isCurrentPortal, portal))
                }
            }

            adapter!!.updateDataSet(items)

            hideIndeterminateProgressBar()
        }
    }

    /**
     * The adapter and its click listener are in place before the task starts, because load writes
     * into the adapter through !!.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLanguageSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        recyclerView = findViewById(R.id.languages_recycler_view)
        val layoutManager = LinearLayoutManager(this)
        recyclerView!!.layoutManager = layoutManager
        adapter = SettingsAdapter(this, recyclerView!!)
        adapter!!.setOnItemCheckClickListener(itemCheckClickListener)
        recyclerView!!.adapter = adapter

        showIndeterminateProgressBar()
        execute(LoadLanguagesTask())
    }

    /**
     * Fetches user info, then the App, on an io thread and delivers on the main thread; an error
     * is shown. Returns null when no user is logged in, so nothing loads.
     */
    private inner class LoadLanguagesTask : () -> Disposable? {

        override fun invoke(): Disposable? {
            // Null also results when userInfoAsync is null; load then never runs and the progress
            // bar stays shown.
            return User.getLoggedUser()?.let { user ->
                user.userInfoAsync?.flatMap {
                    // Stored as a side effect on the io thread before the App is requested; the
                    // App itself is delivered on the main thread.
                    this@LanguageSettingsActivity.userInfo = it
                    Application.getInstance().appAsync
                }?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                        { app ->
                            this@LanguageSettingsActivity.app = app
                            load()
                        },
                        { showError(it) })
            }
        }
    }

    companion object {

        /**
         * Each language has a fixed id, which lets the click listener map a tapped row back to its
         * item.
         */
        private const val ENGLISH_ID = 2501
        private const val SPANISH_ID = 2502
        private const val PORTUGUESE_ID = 2503
        private const val ITALIAN_ID = 2504
        private const val FRENCH_ID = 2505
        private const val ARABIC_ID = 2506

        fun open(activity: BaseActivity) {
            activity.startActivity(Intent(activity, LanguageSettingsActivity::class.java))
        }
    }
}
