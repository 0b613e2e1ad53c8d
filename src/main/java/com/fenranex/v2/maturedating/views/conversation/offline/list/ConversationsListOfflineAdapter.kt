/*
 * Feeds a RecyclerView with mixed rows: conversations, an app-of-the-day entry, a rate-us prompt,
 * a horizontal strip of recently online users and a search bar. The item's integer type picks both
 * the holder built in onCreateViewHolder and the branch taken in bindItem, so the two switches
 * must agree on every type. Click callbacks are public fields set by the owning code.
 * ConversationsListOfflineDiffCallback decides which rows rebind when a new list is submitted.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.base.cloud.models.NormalConversation
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemBinding
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemLatestOnlineUsersBinding
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemSearchBinding
import com.fenranex.v2.maturedating.databinding.ContentTopicsListItemRateUsBinding
import com.fenranex.v2.maturedating.inlines.gone
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.v2.maturedating.libs.views.SupportLinearLayoutManager
import com.fenranex.v2.maturedating.views.ads.AppOfTheDayActivity
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.v2.maturedating.views.conversation.offline.list.users.LatestOnlineUsersAdapter
import com.fenranex.v2.maturedating.views.conversation.online.list.bind.ConversationsListOnlineItemBind
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder

class ConversationsListOfflineAdapter(
    private val context: BaseActivity
) : RecyclerViewDiffAdapter<ConversationsListOfflineItem>(
    ConversationsListOfflineDiffCallback()
) {


    /**
     * Receives the tapped conversation. It is handed to ConversationsListOnlineItemBind on each
     * bind, so a new value reaches rows as they rebind.
     */
    var onConversationClickListener: ((NormalConversation) -> Unit)? = null
    var onSearchBarClickListener: (() -> Unit)? = null
    var rateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null
    /**
     * Called only after AppOfTheDayActivity has already been opened from the app-of-the-day row.
     */
    var onAppOfTheDayClickListener: (() -> Unit)? = null
    /**
     * Read only when a users-strip holder is created, so it must be set before that row first
     * appears; later changes don't reach holders that already exist.
     */
    var onLatestActiveUserClickListener: (() -> Unit)? = null


    /**
     * Casts the holder to the class onCreateViewHolder built for the same type; unknown types are
     * left unbound.
     */
    private fun bindItem(viewHolder: RecyclerView.ViewHolder, item: ConversationsListOfflineItem) {
        when (item.type) {
            2000 -> {
                // Type 2000 requires a non-null conversation, since the !! throws otherwise.
                ConversationsListOnlineItemBind.onBind(
                    this.context,
                    item.conversation!!,
                    viewHolder as ConversationListItemViewHolder,
                    onConversationClickListener
                )
            }
            // The app-of-the-day row reuses the conversation row layout, filling its title,
            // subtitle and launcher icon instead of a contact's.
            2001 -> {
                (viewHolder as ConversationListItemViewHolder).mTitleTextView.text = context.getString(R.string.app_of_the_day)
                viewHolder.mSubtitleTextView.text = context.getString(R.string.check_out_our_app_of_the_day)
                Image.load(
                    context,
                    R.mipmap.ic_launcher,
                    viewHolder.mProfilePhotoImageView
                )

                // The unread-count bubble serves as a badge with a fixed count of 1. Hiding it in
                // the other case clears a badge left from an earlier bind of this holder.
                if (item.mustShowBadgeForAppOfTheDay) {
                    viewHolder.mUnreadMessagesCountTextView.text = "1"
                    viewHolder.mUnreadMessagesCountRelativeLayout.gone(false)
                }
                else{
                    viewHolder.mUnreadMessagesCountRelativeLayout.gone(true)
                }

                // The click opens the activity first and only then notifies the listener.
                viewHolder.mContainerLinearLayout.setOnClickListener {
                    AppOfTheDayActivity.open(this.context)
                    onAppOfTheDayClickListener?.invoke()
                }
            }
            2002 -> {
                (viewHolder as TopicsListTopicRateUsViewHolder).bind(this.context, rateUsClickListener)
            }
            2003 -> {
                (viewHolder as LatestOnlineUsersViewHolder).bind(item.latestOnlineUsers)
            }
            2004 -> {
                (viewHolder as SearchViewHolder).bind(onSearchBarClickListener)
            }
            else -> {}
        }
    }

    /**
     * Using the item's type as the view type keeps holders of one kind from being recycled into
     * rows of another.
     */
    override fun getItemViewType(position: Int): Int {
        return getItem(position).type
    }


    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        try {
            val item = getItem(position)
            bindItem(viewHolder, item)
        } catch (ex: Exception) {

        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)


        // Type 2000 and any unknown type fall through to the conversation layout, the same layout
        // used for 2001.
        return when (viewType) {
            2003 -> {
                LatestOnlineUsersViewHolder(
                    ContentConversationsListItemLatestOnlineUsersBinding.inflate(
                        inflater,
                        parent,
                        false
                    ),
                    onLatestActiveUserClickListener
                )
            }
            2004 -> {
                SearchViewHolder(
                    ContentConversationsListItemSearchBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            2001 -> {
                ConversationListItemViewHolder(
                    ContentConversationsListItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
            2002 -> {
                TopicsListTopicRateUsViewHolder(
                    ContentTopicsListItemRateUsBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )

            }
            else -> {
                ConversationListItemViewHolder(
                    ContentConversationsListItemBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * Hosts a horizontal list of users inside one row. Its layout manager and adapter are created
     * lazily and kept for the holder's life, so a rebind only submits a new list.
     */
    class LatestOnlineUsersViewHolder(
        val binding: ContentConversationsListItemLatestOnlineUsersBinding,
        onItemClickListener: (() -> Unit)?
    ) :
        RecyclerView.ViewHolder(
            binding.root
        ) {

        private val layoutManager by lazy {
            SupportLinearLayoutManager(
                binding.root.context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }


        private val usersAdapter by lazy {
            LatestOnlineUsersAdapter(onItemClickListener)
        }


        /**
         * Guards against adding another observer each time the row is rebound, which would trigger
         * one scroll per observer.
         */
        private var observerRegistered = false

        private fun submitUsers(holder: LatestOnlineUsersViewHolder, list: ArrayList<DiscoveryUser>) {


            // Reassigned on every submit, but the same lazy instances are set each time.
            binding.recyclerView.layoutManager = holder.layoutManager
            binding.recyclerView.adapter = holder.usersAdapter

            // Inserts, moves and removals in the users list pull the strip back to its start;
            // plain content changes are not handled, so they don't scroll it.
            if (!holder.observerRegistered) holder.usersAdapter.registerAdapterDataObserver(object :
                RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                    holder.goToTopIfNeeded(holder.binding.root.context)
                }

                override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) {
                    holder.goToTopIfNeeded(holder.binding.root.context)
                }

                override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                    holder.goToTopIfNeeded(holder.binding.root.context)
                }

            })
            holder.observerRegistered = true


            holder.usersAdapter.submitList(list)


        }

        // Scrolls back to the first user only when the list is still near its start
        private fun goToTopIfNeeded(context: Context) {
            val smoothScroller = object : LinearSmoothScroller(context) {
                override fun getHorizontalSnapPreference(): Int {
                    return SNAP_TO_START
                }
            }


            // Position 0 with SNAP_TO_START aligns the first user with the strip's leading edge.
            smoothScroller.targetPosition = 0

            val firstItem = layoutManager.findFirstCompletelyVisibleItemPosition()
            // Example: a first fully visible index of 2 scrolls back, while an index of 6 keeps
            // the user's place further along the strip.
            if (firstItem < 4) {
                layoutManager.startSmoothScroll(smoothScroller)
            }
        }

        /**
         * Posting queues the submit on the view's message queue, so it runs after onBindViewHolder
         * has returned.
         */
        fun bind(list: ArrayList<DiscoveryUser>) {
            itemView.post {
                submitUsers(this, list)
            }
        }
    }


    /**
     * Holds only the search bar. The click listener is passed at bind time, so changes to the
     * adapter field reach the row on its next bind.
     */
    class SearchViewHolder(private val binding: ContentConversationsListItemSearchBinding) :
        RecyclerView.ViewHolder(
            binding.root
        ) {

        private fun bindSearchClick(
            holder: SearchViewHolder,
            onSearchBarClickListener: (() -> Unit)?
        ) {
            holder.binding.searchBar.setOnClickListener {
                onSearchBarClickListener?.invoke()
            }
        }


        /**
         * Returns the result of View.post, which tells whether the task was queued.
         */
        fun bind(onSearchBarClickListener: (() -> Unit)?): Boolean {
            return itemView.post {
                bindSearchClick(this, onSearchBarClickListener)
            }
        }
    }


}
