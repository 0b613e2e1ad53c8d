/*
 * Writes a NormalConversation into a ConversationListItemViewHolder. Every view is set on each
 * call, because a recycled holder still shows the previous row. Missing fields fall back to empty
 * text, zero or a hidden view.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list.bind

import android.view.View
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder

/** Fills a conversation row: the other user's photo and name, the last message, its time and the unread badge. */
object ConversationsListOnlineItemBind {

    fun onBind(
        activity: BaseActivity,
        conversation: NormalConversation,
        viewHolder: ConversationListItemViewHolder,
        onConversationClickListener: ((NormalConversation) -> Unit)?
    ) {
        Image.loadCircle(activity, conversation.profilePhotoThumbnailUrl, viewHolder.mProfilePhotoImageView)
        viewHolder.mTitleTextView.text = conversation.displayName ?: ""
        // Photo and video messages show a fixed label instead of a body; any other type, including
        // null, shows the body or an empty string.
        viewHolder.mSubtitleTextView.text = when (conversation.lastMessageType) {
            "photo" -> activity.getString(R.string.conv_photo)
            "video" -> activity.getString(R.string.conv_video)
            else -> conversation.lastMessageBody ?: ""
        }
        // The text stays empty when there is no time or when prettyTime is null.
        viewHolder.mLastMessageAtTextView.text =
            conversation.lastMessageReceivedAt?.let { Application.instance.prettyTime?.format(it) } ?: ""
        // A null count counts as 0. Example: 3 shows "3" with the badge visible, while 0 hides the
        // badge.
        val unread = conversation.unreadMessagesCount ?: 0
        viewHolder.mUnreadMessagesCountTextView.text = unread.toString()
        viewHolder.mUnreadMessagesCountRelativeLayout.visibility = if (unread > 0) View.VISIBLE else View.GONE
        viewHolder.mFavoriteContainer.visibility = if (conversation.favorite) View.VISIBLE else View.GONE
        // Clears any long-click listener left on this reused view by an earlier binding.
        viewHolder.mContainerLinearLayout.setOnLongClickListener(null)
        // With a null listener the row still takes taps but does nothing.
        viewHolder.mContainerLinearLayout.setOnClickListener { onConversationClickListener?.invoke(conversation) }
    }
}
