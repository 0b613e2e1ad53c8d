package com.fenranex.v2.maturedating.notification.local

import android.content.Context
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.base.cloud.MessageController
import com.fenranex.v2.maturedating.base.foreground.Foreground
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.PayloadNotification
import com.fenranex.v2.maturedating.notification.local.types.NewMessageCookieBar
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.offline.list.ConversationsListOfflineActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class LocalNotifierManager(val context: Context) {

    private fun notifyNewMessage(userInfo: UserInfo, payload: PayloadNotification) {

        val loadMessages: () -> Unit = {
            val messages = ArrayList<Message>()

            MessageController.findUnread(payload.conversationId!!, 5)
                .flatMap { newMessages ->
                    messages.addAll(newMessages)
                    Image.downloadBitmapAsync(context, payload.extras?.profilePhotoUrl)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ photo ->
                    if (isNotInConversation())
                        NewMessageCookieBar(
                            context,
                            userInfo,
                            payload,
                            Foreground.isForeground()
                        ).dispatchNewMessage(photo, messages)
                }, { _ -> })
        }

        val showConversations: (unreadCount: Int) -> Unit = { unreadCount ->
            ConversationController.findUnread(5)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ conversations ->
                    run {
                        if (isNotInConversation())
                            NewMessageCookieBar(
                                context,
                                userInfo,
                                payload,
                                Foreground.isForeground()
                            ).dispatchNewMessage(conversations, unreadCount)
                    }
                }, { _ -> })
        }

        ConversationController.countUnread()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ unreadCount ->
                run {
                    if (unreadCount > 1) {
                        showConversations(unreadCount)
                    } else {
                        loadMessages()
                    }
                }
            }, { _ -> })
    }

    internal fun isNotInConversation(): Boolean {
        val currentActivity = Application.instance.currentActivity
        return (currentActivity == null || (
                currentActivity !is ConversationActivity && currentActivity !is ConversationsListOfflineActivity
                ))
    }

    private fun dispatchPayload(userInfo: UserInfo, payload: PayloadNotification) {
        when (payload.type) {
            PayloadNotification.Type.NEW_MESSAGE -> notifyNewMessage(userInfo, payload)
            else -> {
            }
        }
    }

    fun onPayloadReceived(payload: JSONObject) {

        val user = User.loggedUser ?: return

        user.userInfoAsync.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ userInfo ->
                dispatchPayload(
                    userInfo,
                    PayloadNotification(payload)
                )
            }, { _ -> })

    }
}
