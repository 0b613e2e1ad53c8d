/*
 * Logs a failed request's Throwable at error level; the error callback in submitReport uses the
 * shared instance.
 */
package com.fenranex.v2.maturedating.views.report

import android.util.Log

internal class ErrorLogger : (Any?) -> Unit {
    override fun invoke(t: Any?) {
        logError(t as Throwable)
    }

    private fun logError(t: Throwable) {
        Log.e("Error ============>", "$t")
    }

    companion object {
        val instance = ErrorLogger()
    }
}
