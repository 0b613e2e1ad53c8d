package com.fenranex.v2.maturedating.notification

import androidx.core.app.NotificationManagerCompat
import com.fenranex.v2.maturedating.base.Application

/**
 * Removes shown system notifications. Notifications are posted with their request code as id
 * (NotificationBuilder.show), so that code is the id to pass here.
 */
object NotificationManager {
    fun dismiss(id: Int) {
        NotificationManagerCompat.from(Application.instance).cancel(id)
    }
}
