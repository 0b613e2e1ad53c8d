/*
 * Turns conversation list items into RecyclerView rows of four kinds: conversations, native ads, a
 * rate-us prompt and an app-of-the-day entry. getItemViewType maps each item's type to a view type
 * code, onCreateViewHolder inflates the layout for that code, and onBindViewHolder fills the
 * holder. The app-of-the-day entry reuses the conversation row layout and holder but is filled
 * with fixed text and the launcher icon. The three listener properties are read during binding, so
 * set them before rows bind. Deciding which rows changed is left to the diff callback passed to
 * the superclass.
 */
package com.fenranex.v2.maturedating.views.conversation.list.reactive

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemBinding
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding
import com.fenranex.v2.maturedating.databinding.ContentTopicsListItemRateUsBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.views.ads.AppOfTheDayActivity
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationNormalListItemBind
import com.fenranex.v2.maturedating.views.conversation.list.normal.ConversationsNormalListItem
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

/**
 * List adapter for [ConversationsNormalListItem] items which uses [RecyclerViewDiffAdapter] to optimize
 * the diff check operations.
 */

class NewConversationsListAdapter(
    private val context: BaseActivity,
    private val enableLongClickListener: Boolean = true,
    diffCallback: NewConversationsListDiffCallback
) : RecyclerViewDiffAdapter<ConversationsNormalListItem>(diffCallback) {

    /**
     * These codes only need to differ from each other. App-of-the-day has its own code even though
     * it inflates the conversation layout, so RecyclerView pools its holders apart from real
     * conversation rows.
     */
    companion object {

        private const val CONVERSATION_VIEW_TYPE = 2001
        private const val NATIVE_AD_VIEW_TYPE = 2002
        private const val RATE_US_VIEW_TYPE = 2003
        private const val APP_OF_THE_DAY_VIEW_TYPE = 2004

        /**
         * Wraps each room conversation in a list item and keeps the input order, so two
         * conversations give two items. A null list gives an empty list, not null.
         */
        fun getConversationListItemsByRoom(conversations: List<RoomConversation>?): ArrayList<ConversationsNormalListItem> {
            val conversationsListItems: ArrayList<ConversationsNormalListItem> = arrayListOf()
            conversations?.let { rConversations ->
                for (conversation in rConversations) {
                    conversationsListItems.add(ConversationsNormalListItem(conversation))
                }
            }
            return conversationsListItems
        }
    }

    /**
     * Each listener is passed to or invoked from the bound rows. A null listener only means no
     * extra callback runs.
     */
    var onConversationClickListener: (() -> Unit)? = null
    var onRateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null
    var onAppOfTheDayClickListener: (() -> Unit)? = null

    /**
     * Any type not matched here, CONVERSATION included, maps to the conversation code 2001.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (item.type) {
            ConversationsNormalListItem.Type.NATIVE_AD -> NATIVE_AD_VIEW_TYPE
            ConversationsNormalListItem.Type.RATE_US -> RATE_US_VIEW_TYPE
            ConversationsNormalListItem.Type.APP_OF_THE_DAY -> APP_OF_THE_DAY_VIEW_TYPE
            else -> CONVERSATION_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // based on the viewholder instance we are binding the right views

        val item = getItem(position)
        // If binding throws, the message is logged and the exception is dropped. This covers a
        // holder cast that fails or a CONVERSATION item with no conversation. The row then keeps
        // whatever the recycled holder last showed.
        try {
            // An item whose type matches none of the four branches binds nothing.
            when {
                item.type == ConversationsNormalListItem.Type.CONVERSATION -> {
                    ConversationNormalListItemBind.onBind(
                        context,
                        item.conversation!!,
                        viewHolder as ConversationListItemViewHolder,
                        onConversationClickListener,
                        enableLongClickListener
                    )
                }
                item.type == ConversationsNormalListItem.Type.NATIVE_AD -> {
                    val adHolder = (viewHolder as ConversationListItemNativeAdViewHolder)
                    // With no native ad on the item, the ad container is left untouched.
                    item.nativeAd?.show(adHolder.nativeAdContainer)
                }
                item.type == ConversationsNormalListItem.Type.RATE_US -> {
                    val rUsHolder = (viewHolder as TopicsListTopicRateUsViewHolder)
                    rUsHolder.bind(context, onRateUsClickListener)
                }
                item.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY -> {
                    val aotdHolder = (viewHolder as ConversationListItemViewHolder)
                    aotdHolder.mTitleTextView.text =
                        context.getString(R.string.app_of_the_day)
                    aotdHolder.mSubtitleTextView.text =
                        context.getString(R.string.check_out_our_app_of_the_day)
                    Image.load(
                        context,
                        R.mipmap.ic_launcher,
                        aotdHolder.mProfilePhotoImageView
                    )

                    // The badge state comes from the shared preference at bind time, not from the
                    // item. Both branches set visibility because the holder may be recycled from a
                    // row that showed the other state.
                    if (SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()) {
                        aotdHolder.mUnreadMessagesCountTextView.text = "1"
                        aotdHolder.mUnreadMessagesCountRelativeLayout.visibility =
                            View.VISIBLE
                    } else {
                        aotdHolder.mUnreadMessagesCountRelativeLayout.visibility =
                            View.GONE
                    }

                    // A click first opens the app-of-the-day screen and then notifies the
                    // adapter's listener.
                    aotdHolder.mContainerLinearLayout.setOnClickListener {
                        AppOfTheDayActivity.open(context)
                        onAppOfTheDayClickListener?.invoke()
                    }
                }
            }
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // here we need to inflate the right view based on the item type

        val layoutInflater = LayoutInflater.from(parent.context)
        // Codes not matched here, including 2001, get the conversation layout.
        return when (viewType) {
            NATIVE_AD_VIEW_TYPE -> {
                val binding =
                    ContentConversationsListItemNativeAdBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                ConversationListItemNativeAdViewHolder(
                    binding
                )
            }
            RATE_US_VIEW_TYPE -> {
                val binding =
                    ContentTopicsListItemRateUsBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                TopicsListTopicRateUsViewHolder(
                    binding
                )
            }
            // Inflates the same layout and holder as a conversation row; only the binding differs.
            APP_OF_THE_DAY_VIEW_TYPE -> {
                val binding =
                    ContentConversationsListItemBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                ConversationListItemViewHolder(
                    binding
                )
            }
            else -> {
                val binding =
                    ContentConversationsListItemBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                ConversationListItemViewHolder(
                    binding
                )
            }
        }
    }
}
