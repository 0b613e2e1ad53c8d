package com.fenranex.v2.maturedating.notification.external

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.notification.sync.RemoteConversationSync
import org.json.JSONObject

/**
 * Hands a push payload to the app: the activity in front and its visible fragments get it
 * on the main thread, its conversation is synced into Room, and a new message shows the in-app
 * banner (through OnPushReceive). The foreground push path and the background worker both come here.
 */
class PayloadBroadcastReceiver private constructor() {

    companion object {
        private val instance = PayloadBroadcastReceiver()

        @JvmStatic
        fun getInstance(): PayloadBroadcastReceiver = instance
    }

    fun onPayloadReceived(payload: JSONObject) {
        Handler(Looper.getMainLooper()).post {
            val activity = Application.instance.currentActivity as? BaseActivity ?: return@post
            activity.onPayloadReceived(payload)
            activity.supportFragmentManager.fragments
                .filterIsInstance<BaseFragment>()
                .filter { it.isVisible }
                .forEach { it.onPayloadReceived(payload) }
        }
        RemoteConversationSync.getInstance().sync(payload)
        if (payload.optString("type") == "newMessage") {
            // Through OnPushReceive, so the user's private-message setting applies to the banner.
            OnPushReceive(Application.instance, Intent(), payload)
        }
    }
}
