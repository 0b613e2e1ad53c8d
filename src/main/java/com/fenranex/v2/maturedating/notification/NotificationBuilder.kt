/*
 * Builds a system notification in two steps, then posts it. A build method assembles it through
 * newBuilder, which first registers the channel and then sets up the tap PendingIntent and the
 * defaults that depend on the user; the result is kept in notification. show posts whatever was
 * built last. Calling show before any build method does nothing, and a second build replaces the
 * kept notification.
 */
package com.fenranex.v2.maturedating.notification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.local.NotificationChannelBuilder
import com.fenranex.v2.maturedating.views.MainActivity

/**
 * Builds and shows one system notification. [type] is the channel id and [channelName] its name;
 * [requestCode] is both the tap intent's request code and the notification id, so
 * NotificationManager.dismiss(requestCode) removes it. A tap opens MainActivity with [intent]'s
 * extras. The user's vibration, LED and sound settings apply when [userInfo] is known.
 */
class NotificationBuilder(
    private val context: Context,
    private val channelName: String,
    private val type: String,
    private val userInfo: UserInfo?,
    private val intent: Intent,
    private val requestCode: Int
) {
    private var notification: android.app.Notification? = null

    /**
     * Always the big-text style; an avatar, if given, only becomes the large icon.
     */
    fun buildNewTopicReplyVoteExternalNotification(title: String, message: String, avatar: Bitmap?): NotificationBuilder {
        val builder = newBuilder(title, message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        avatar?.let { builder.setLargeIcon(it) }
        notification = builder.build()
        return this
    }

    /**
     * With an avatar, the expanded view is the picture with the message as its summary; without
     * one it falls back to the same big-text form as the other build method.
     */
    fun buildExternalNotification(title: String, message: String, avatar: Bitmap?): NotificationBuilder {
        val builder = newBuilder(title, message)
        if (avatar != null) {
            builder.setLargeIcon(avatar)
                .setStyle(NotificationCompat.BigPictureStyle().bigPicture(avatar).setSummaryText(message))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        notification = builder.build()
        return this
    }

    fun show() {
        val built = notification ?: return
        NotificationManagerCompat.from(context).notify(requestCode, built)
    }

    private fun newBuilder(title: String, message: String): NotificationCompat.Builder {
        createChannel()
        // Copies the caller's intent so its extras are kept while the target is forced to
        // MainActivity. CLEAR_TOP reuses a running MainActivity in the task and closes the screens
        // above it.
        val tapIntent = Intent(intent).setClass(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_IMMUTABLE exists only from API 23, hence the check. FLAG_UPDATE_CURRENT makes a
        // later notification with the same requestCode replace the extras of the earlier pending
        // intent.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or
                (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0)
        var defaults = 0
        // A null userInfo and a null setting both differ from false, so each default stays on
        // unless the user turned it off. For example, vibration false with the other two unknown
        // gives DEFAULT_LIGHTS or DEFAULT_SOUND.
        if (userInfo?.settingsNotificationVibrationEnable != false) defaults = defaults or NotificationCompat.DEFAULT_VIBRATE
        if (userInfo?.settingsNotificationLedEnable != false) defaults = defaults or NotificationCompat.DEFAULT_LIGHTS
        if (userInfo?.settingsNotificationSoundsEnable != false) defaults = defaults or NotificationCompat.DEFAULT_SOUND
        return NotificationCompat.Builder(context, type)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setDefaults(defaults)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(PendingIntent.getActivity(context, requestCode, tapIntent, flags))
    }

    private fun createChannel() {
        val channel = NotificationChannelBuilder(type, channelName, android.app.NotificationManager.IMPORTANCE_HIGH).channel
        // createNotificationChannel exists only from API 26. Creating a channel whose id is
        // already registered does not add a second channel.
        if (channel != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.getSystemService(android.app.NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}
