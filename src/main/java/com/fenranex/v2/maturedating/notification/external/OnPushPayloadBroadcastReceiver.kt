package com.fenranex.v2.maturedating.notification.external

import android.os.Handler
import android.os.Looper
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.BaseFragment
import org.json.JSONObject

/**
 * Hands a push payload to the screens: the activity in front and its visible fragments get it on
 * the main thread. The background worker calls it after it has shown and synced the payload
 * itself; the foreground path comes through [PayloadBroadcastReceiver].
 */
object OnPushPayloadBroadcastReceiver {

    fun getInstance(): OnPushPayloadBroadcastReceiver = this

    fun onPayloadReceived(payload: JSONObject) {
        Handler(Looper.getMainLooper()).post {
            val activity = Application.instance.currentActivity as? BaseActivity ?: return@post
            activity.onPayloadReceived(payload)
            activity.supportFragmentManager.fragments
                .filterIsInstance<BaseFragment>()
                .filter { it.isVisible }
                .forEach { it.onPayloadReceived(payload) }
        }
    }
}
