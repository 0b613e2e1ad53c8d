/*
 * Logs a request's result, cast to Boolean?, at error level; the success callback in submitReport
 * uses the shared instance.
 */
package com.fenranex.v2.maturedating.views.report

import android.util.Log

internal class NoErrorLogger : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        logSuccess(result as Boolean?)
    }

    private fun logSuccess(result: Boolean?) {
        Log.e("NoError ============>", "$result")
    }

    companion object {
        val instance = NoErrorLogger()
    }
}
