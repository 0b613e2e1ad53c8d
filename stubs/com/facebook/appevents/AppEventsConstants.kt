// Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsConstants: the event names the
// app passes to the (stand-in) AppEventsLogger.
package com.facebook.appevents

object AppEventsConstants {
    const val EVENT_NAME_COMPLETED_REGISTRATION = "fb_mobile_complete_registration"
}
