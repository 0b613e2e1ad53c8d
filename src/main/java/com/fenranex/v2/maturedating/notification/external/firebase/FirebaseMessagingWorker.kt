/*
 * Runs a deferred push payload from its work input. It reads the JSON string stored under the
 * service's data key and parses it. It then passes the same object to a notification handler, a
 * conversation sync and a payload listener, in that order.
 */
package com.fenranex.v2.maturedating.notification.external.firebase

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenranex.v2.maturedating.notification.external.OnPushPayloadBroadcastReceiver
import com.fenranex.v2.maturedating.notification.external.OnPushReceive
import com.fenranex.v2.maturedating.notification.sync.RemoteConversationSync

class FirebaseMessagingWorker(
    context: Context,
    params: WorkerParameters
) : Worker(context, params) {

    companion object {
        const val TAG = "FirebaseMessagingWorker"
    }

    override fun doWork(): Result {
        val stringData = inputData.getString(MyFirebaseMessagingService.PARAM_DATA)

        // A missing input string fails the job. Any exception thrown by the three handlers is
        // logged, and the job still reports success, so WorkManager does not rerun it.
        if (stringData != null) {
            try {
                val payload = MyFirebaseMessagingService.getObjectFromData(stringData)
                OnPushReceive(applicationContext, Intent(), payload)
                RemoteConversationSync.getInstance().sync(payload)
                OnPushPayloadBroadcastReceiver.getInstance().onPayloadReceived(payload)
            } catch (ex: Exception) {
                Log.e("Err", ex.toString())
            }
        } else {
            return Result.failure()
        }

        return Result.success()
    }

}
