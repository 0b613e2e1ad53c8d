// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: app events are not sent
// anywhere here, so this logger records nothing.
package com.facebook.appevents

import android.content.Context
import android.os.Bundle

class AppEventsLogger private constructor() {

    companion object {
        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }

    /** Logs nothing: there is no events service here. */
    fun logEvent(eventName: String, parameters: Bundle?) {}
}
