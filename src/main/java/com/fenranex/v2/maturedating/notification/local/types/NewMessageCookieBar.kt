package com.fenranex.v2.maturedating.notification.local.types

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.databinding.ConvNewMessageCookieBarBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.models.Message
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.notification.NotificationBuilder
import com.fenranex.v2.maturedating.notification.PayloadNotification
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import com.fenranex.v2.maturedating.views.conversation.list.ConversationsListActivity

/**
 * The in-app banner for new private messages: laid over the top of the screen in front, it hides
 * itself after a few seconds; a tap opens the conversation (or the list for several). In the
 * background a system notification tells the same, under the ids home's conversations section
 * dismisses.
 */
class NewMessageCookieBar(
    private val context: Context,
    private val userInfo: UserInfo,
    private val payload: PayloadNotification,
    private val isForeground: Boolean
) {

    /** The unread [messages] (newest first) of the payload's conversation, with the sender's photo. */
    fun dispatchNewMessage(photo: Bitmap, messages: ArrayList<Message>) {
        val name = payload.extras?.displayName
        val title = if (name.isNullOrEmpty()) context.getString(R.string.conv_new_message)
        else context.getString(R.string.conv_new_message_from, name)
        val body = messages.reversed().joinToString("\n") { message ->
            when (message.type) {
                Message.TYPE_PHOTO -> context.getString(R.string.conv_photo)
                Message.TYPE_VIDEO -> context.getString(R.string.conv_video)
                else -> message.body ?: ""
            }
        }
        if (!isForeground) return notify(title, body, photo, 1005, payload.conversationId)
        show(title, body, { it.photoImageView.setImageBitmap(photo) }) { activity ->
            payload.conversationId?.let { ConversationActivity.open(activity, it) }
        }
    }

    /** Several conversations have unread messages: [conversations] are the most recent of them. */
    fun dispatchNewMessage(conversations: List<NormalConversation>, unreadCount: Int) {
        val title = context.getString(R.string.conv_you_have_unread_conversations).replace("{number}", unreadCount.toString())
        val body = conversations.mapNotNull { it.displayName }.joinToString(", ")
        if (!isForeground) return notify(title, body, null, 1007, null)
        show(title, body, { bar ->
            Image.loadCircle(context, conversations.firstOrNull()?.profilePhotoThumbnailUrl, bar.photoImageView)
        }) { activity -> ConversationsListActivity.open(activity) }
    }

    /** A tap opens MainActivity, whose home router opens the conversation (the list without [conversationId]). */
    private fun notify(title: String, body: String, photo: Bitmap?, id: Int, conversationId: String?) {
        val intent = Intent().putExtra("type", "newMessage").putExtra("conversationId", conversationId)
        NotificationBuilder(context, context.getString(R.string.private_messages), "newMessage", userInfo, intent, id)
            .buildNewTopicReplyVoteExternalNotification(title, body, photo)
            .show()
    }

    private fun show(
        title: String,
        body: String,
        bindPhoto: (ConvNewMessageCookieBarBinding) -> Unit,
        onClick: (BaseActivity) -> Unit
    ) {
        val activity = Application.instance.currentActivity as? BaseActivity ?: return
        if (activity.isFinishing) return
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        content.findViewWithTag<android.view.View>(TAG)?.let { content.removeView(it) }

        val bar = ConvNewMessageCookieBarBinding.inflate(activity.layoutInflater, content, false)
        bar.titleTextView.text = title
        bar.messageTextView.text = body
        bindPhoto(bar)
        val view = bar.root
        view.tag = TAG
        view.setOnClickListener {
            content.removeView(view)
            onClick(activity)
        }
        (view.layoutParams as? FrameLayout.LayoutParams)?.gravity = Gravity.TOP
        content.addView(view)
        view.postDelayed({ content.removeView(view) }, SHOW_MILLIS)
    }

    companion object {
        private const val TAG = "NewMessageCookieBar"
        private const val SHOW_MILLIS = 4000L
    }
}
