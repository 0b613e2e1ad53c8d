/*
 * Adapts a mixed list of conversation rows, a rate-us prompt and an app-of-the-day entry. Each
 * ConversationsListOnlineItem's type constant is also its view type, so onCreateViewHolder picks
 * the layout from it and bindItem casts the holder to match. Conversations are bound by
 * ConversationsListOnlineItemBind and the rate-us row by its own holder. The app-of-the-day row is
 * filled in here, using the conversation row layout. The three click listeners are public
 * properties read at bind time, so a listener set later only reaches rows bound afterwards.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemBinding
import com.fenranex.v2.maturedating.databinding.ContentTopicsListItemRateUsBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.v2.maturedating.views.ads.AppOfTheDayActivity
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.v2.maturedating.views.conversation.online.list.bind.ConversationsListOnlineItemBind
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

class ConversationsListOnlineAdapter(private val context:BaseActivity): RecyclerViewDiffAdapter<ConversationsListOnlineItem>(ConversationsListOnlineDiffCallback()) {

    var onConversationClickListener: ((NormalConversation) -> Unit)? = null
    var rateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null
    var onAppOfTheDayClickListener:(()->Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only RateUs gets its own layout. AppOfTheDay and every other type, including
            // Conversation, share the conversation row layout.
            ConversationsListOnlineItem.Type.RateUs -> TopicsListTopicRateUsViewHolder(
                ContentTopicsListItemRateUsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            ConversationsListOnlineItem.Type.AppOfTheDay -> ConversationListItemViewHolder(
                ContentConversationsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
            else -> {
                ConversationListItemViewHolder(
                    ContentConversationsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    private fun bindItem(viewHolder: RecyclerView.ViewHolder, item: ConversationsListOnlineItem) {
        when (item.type) {
            // The !! relies on Conversation-typed items being built with the NormalConversation
            // constructor, which is the only one that sets conversation.
            ConversationsListOnlineItem.Type.Conversation -> ConversationsListOnlineItemBind.onBind(context,item.conversation!!, viewHolder as ConversationListItemViewHolder, onConversationClickListener)
            ConversationsListOnlineItem.Type.RateUs -> (viewHolder as TopicsListTopicRateUsViewHolder).bind(context, rateUsClickListener)
            ConversationsListOnlineItem.Type.AppOfTheDay -> {
                val holder: ConversationListItemViewHolder = viewHolder as ConversationListItemViewHolder
                holder.mTitleTextView.text = context.getString(R.string.app_of_the_day)
                holder.mSubtitleTextView.text = context.getString(R.string.check_out_our_app_of_the_day)
                Image.load(context, R.mipmap.ic_launcher, holder.mProfilePhotoImageView)
                // Both branches set the badge's visibility, so a recycled conversation row cannot
                // carry its unread badge into this row. The badge count is a fixed "1".
                if (item.mustShowBadgeForAppOfTheDay) {
                    holder.mUnreadMessagesCountTextView.text = "1"
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
                } else {
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
                }
                // The activity is opened before the optional callback runs.
                holder.mContainerLinearLayout.setOnClickListener {
                    AppOfTheDayActivity.open(context)
                    onAppOfTheDayClickListener?.invoke()
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type values 2000, 2001 and 2002 are returned directly as view types, which is what
        // lets onCreateViewHolder switch on the same constants.
        return getItem(position).type
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // Any exception thrown while binding, such as a failed cast or the !! in bindItem, is
        // caught and dropped, and the holder keeps whatever it showed before.
        try {
            bindItem(viewHolder, getItem(position))
        } catch (ignored: Exception) {
        }
    }
}
