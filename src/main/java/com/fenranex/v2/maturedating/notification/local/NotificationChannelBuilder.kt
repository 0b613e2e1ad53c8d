package com.fenranex.v2.maturedating.notification.local

import android.app.NotificationChannel
import android.os.Build

class NotificationChannelBuilder constructor(
    channelId: String,
    channelName: String,
    importance: Int
) {

    var channel: NotificationChannel? = when {
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> NotificationChannel(channelId, channelName, importance)
        else -> null
    }

}
