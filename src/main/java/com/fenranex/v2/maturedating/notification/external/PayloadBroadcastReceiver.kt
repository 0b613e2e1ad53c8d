package com.fenranex.v2.maturedating.notification.external

import android.content.Intent
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.notification.sync.RemoteConversationSync
import org.json.JSONObject

/**
 * Hands a push received in the foreground to the app: the screens get it, its conversation is
 * synced into Room, and a new message shows the in-app banner (through OnPushReceive).
 */
class PayloadBroadcastReceiver private constructor() {

    companion object {
        private val instance = PayloadBroadcastReceiver()

        @JvmStatic
        fun getInstance(): PayloadBroadcastReceiver = instance
    }

    fun onPayloadReceived(payload: JSONObject) {
        OnPushPayloadBroadcastReceiver.getInstance().onPayloadReceived(payload)
        RemoteConversationSync.getInstance().sync(payload)
        if (payload.optString("type") == "newMessage") {
            // Through OnPushReceive, so the user's private-message setting applies to the banner.
            OnPushReceive(Application.instance, Intent(), payload)
        }
    }
}
