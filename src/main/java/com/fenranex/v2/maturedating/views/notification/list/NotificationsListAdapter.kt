/*
 * Adapter for the notifications list that picks one of two row layouts per item. Native-ad rows
 * get the ad view holder and show the item's ad in its container; profile-visit rows are filled by
 * NotificationProfileVisited with the click listener. getItemViewType, onCreateViewHolder and
 * onBindViewHolder must agree, because binding casts the holder to the class that the view type
 * selected. Every entry in items must be a NotificationsListItem, or the casts throw.
 */
package com.fenranex.v2.maturedating.views.notification.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding
import com.fenranex.v2.maturedating.databinding.ContentNotificationsListItemNotificationBinding
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.Notification
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.fenranex.v2.maturedating.views.notification.list.bind.NotificationProfileVisited
import com.fenranex.v2.maturedating.views.notification.list.viewholder.NotificationViewHolder

/**
 * Notification rows (NotificationsListItem): profile visits through NotificationProfileVisited, and
 * native ads.
 */
class NotificationsListAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Must be set before rows bind: profile-visit rows are left unfilled while it is null.
     */
    var onItemClickListener: OnItemClickListener? = null

    /**
     * Every type other than NATIVE_AD maps to the notification layout, including types that
     * onBindViewHolder then leaves unfilled.
     */
    override fun getItemViewType(position: Int): Int =
        if ((items[position] as NotificationsListItem).type == NotificationsListItem.Type.NATIVE_AD) NATIVE_AD_VIEW_TYPE
        else NOTIFICATION_VIEW_TYPE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == NATIVE_AD_VIEW_TYPE) {
            ConversationListItemNativeAdViewHolder(ContentConversationsListItemNativeAdBinding.inflate(inflater, parent, false))
        } else {
            NotificationViewHolder(ContentNotificationsListItemNotificationBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as NotificationsListItem
        when (item.type) {
            // A null nativeAd leaves the ad container as it is.
            NotificationsListItem.Type.NATIVE_AD ->
                item.nativeAd?.show((holder as ConversationListItemNativeAdViewHolder).nativeAdContainer)
            NotificationsListItem.Type.NEW_PROFILE_VISITED -> onItemClickListener?.let {
                NotificationProfileVisited.onBind(activity, holder as NotificationViewHolder, item, item.notification, it)
            }
            else -> {}
        }
    }

    /**
     * Implemented by the screen that owns the list and handed to NotificationProfileVisited for
     * profile-visit rows, together with the notification and the user.
     */
    interface OnItemClickListener {
        fun onProfileVisitedClickListener(item: NotificationsListItem, notification: Notification, user: User)
    }

    companion object {
        /**
         * These two values are only compared with each other, so they just have to differ.
         */
        private const val NATIVE_AD_VIEW_TYPE = 3001
        private const val NOTIFICATION_VIEW_TYPE = 3002
    }
}
