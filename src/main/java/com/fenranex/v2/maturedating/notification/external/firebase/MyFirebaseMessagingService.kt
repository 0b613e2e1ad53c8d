/*
 * Receives push messages and token refreshes. A message's data string is handled in-process while
 * the app is in the foreground; otherwise it is queued as a FirebaseMessagingWorker job that waits
 * for a network connection. A new token is first stored through InstallationManager, then an
 * InstallationTokenWorker job is queued to upload the installation.
 */
package com.fenranex.v2.maturedating.notification.external.firebase

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.fenranex.v2.maturedating.base.InstallationManager
import com.fenranex.v2.maturedating.base.foreground.Foreground
import com.fenranex.v2.maturedating.notification.external.PayloadBroadcastReceiver
import org.json.JSONObject

class MyFirebaseMessagingService : FirebaseMessagingService() {

    companion object {
        const val TAG = "MyFirebaseMessagingService"
        const val PARAM_DATA = "data"

        /**
         * Malformed JSON yields an empty JSONObject instead of throwing, so callers always get an
         * object back; for example "not json" gives {}.
         */
        fun getObjectFromData(data: String): JSONObject {
            return try {
                JSONObject(data)
            } catch (e: Exception) {
                JSONObject()
            }
        }
    }

    /**
     * The raw string travels as work input under PARAM_DATA, which FirebaseMessagingWorker reads
     * back; the job does not start until a network connection is available.
     */
    private fun enqueueMessageWork(data: String) {
        // Create Data Variable
        val workData = Data.Builder()
            .putString(PARAM_DATA, data)
            .build()

        // Create Constraints
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Prepare the request
        val request = OneTimeWorkRequest.Builder(FirebaseMessagingWorker::class.java)
            .setInputData(workData)
            .setConstraints(constraints)
            .build()

        // Start working
        WorkManager.getInstance(this).enqueue(request)
    }

    private fun dispatchPayload(data: String) {
        // Foreground payloads skip WorkManager and go straight to PayloadBroadcastReceiver, with
        // no network constraint.
        if (Foreground.getInstance().appStateMonitor.isAppInForeground) {
            PayloadBroadcastReceiver.getInstance().onPayloadReceived(getObjectFromData(data))
        } else {
            enqueueMessageWork(data)
        }
    }

    /**
     * The job carries no input data, so the token reaches the worker only through what
     * InstallationManager stores here; the tag lets queued jobs be looked up by name.
     */
    private fun saveTokenAndEnqueue(token: String) {
        // Save the token on the installation
        InstallationManager.saveOnFirebaseMessagingSystem(token)
        // Create Constraints
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
        // Prepare the request
        val request = OneTimeWorkRequest.Builder(InstallationTokenWorker::class.java)
            .addTag("InstallationTokenWorker")
            .setConstraints(constraints)
            .build()
        // Enqueue request
        WorkManager.getInstance(this).enqueue(request)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val loadData = remoteMessage.data
        // Messages whose data map is empty, or that have no data entry, are ignored.
        if (loadData.isNotEmpty()) {
            loadData[PARAM_DATA]?.let { dispatchPayload(it) }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        saveTokenAndEnqueue(token)
    }

}
