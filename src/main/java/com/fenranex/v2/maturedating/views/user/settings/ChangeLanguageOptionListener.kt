/*
 * Applies a language choice from the confirmation dialog. The first option switches the
 * installation to the Portal of the chosen settings item through InstallationManager.updatePortal,
 * which runs on an io thread and reports on the main thread. On success it resets the local
 * session and restarts into MainActivity; on failure it only logs. The update's subscription goes
 * to the owning activity, and the cancel option does nothing.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.content.Intent
import android.util.Log
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.InstallationManager
import com.fenranex.v2.maturedating.base.OldAppData
import com.fenranex.v2.maturedating.base.SocketDataSource
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.listeners.NewMessageListener
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.views.MainActivity
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangeLanguageOptionListener(private val item: SettingsItem, private val activity: LanguageSettingsActivity) :
        DialogHelper.OnSimpleTwoOptionsClickListener {

    override fun onOption1Click() {
        // The items built in LanguageSettingsActivity.load carry a Portal; any other value makes
        // this cast throw.
        val portal = item.anyObject as Portal
        val disposable = InstallationManager.updatePortal(portal)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {
                            resetSessionAndRestart()
                        },
                        { throwable ->
                            Log.e("Err", "=====> $throwable")
                        })
        this.activity.addDisposable(disposable)
    }

    override fun onOption2Click() {

    }

    /**
     * Runs only after the portal update succeeds. MainActivity is started at once with flags that
     * clear the task, then started again once clearLocalData finishes on an io thread; an error
     * from that clearing is ignored, so the second launch is skipped then.
     */
    private fun resetSessionAndRestart() {
        OldAppData.getInstance().flush()
        SharedPreferencesHelper.getInstance().userInfoId = null

        Application.getInstance().saveInstallationInformation()
        SocketDataSource.getInstance().forceDisconnect()
        SocketDataSource.getInstance().connect()

        val mainIntent = Intent(activity.getActivity(), MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(mainIntent)

        Completable.fromAction { clearLocalData() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { openMainActivity() },
                        { })
    }

    private fun clearLocalData() {
        // Empties all tables of the app database, then has conversations fetched again, both on
        // the io thread.
        Application.getDatabase().clearAllTables()
        NewMessageListener.getInstance().fetchFullConversations()
    }

    private fun openMainActivity() {
        val mainIntent = Intent(activity.getActivity(), MainActivity::class.java)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        activity.startActivity(mainIntent)
    }
}
