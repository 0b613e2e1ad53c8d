/*
 * Uploads the stored installation record in a background job by reading the current installation
 * and calling saveEventually on the IO dispatcher.
 */
package com.fenranex.v2.maturedating.notification.external.firebase

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.fenranex.v2.maturedating.models.sharepreferences.InstallationSharePreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InstallationTokenWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    companion object {
        const val TAG = "InstallationTokenWorker"
    }

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val installation = InstallationSharePreferences.getCurrentInstallation()
        // An exception from saveEventually returns retry, so WorkManager runs the job again later
        // under its backoff policy; otherwise the job succeeds.
        return@withContext try {
            installation.saveEventually()
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
