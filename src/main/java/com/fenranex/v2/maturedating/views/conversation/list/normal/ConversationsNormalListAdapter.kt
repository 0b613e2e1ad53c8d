/*
 * Feeds a RecyclerView with a mixed list of conversation rows, native ad slots, a rate-us card and
 * an app-of-the-day entry, each wrapped in a ConversationsNormalListItem whose type picks both the
 * view type and the binding branch. A whole new list goes through two steps: calculateDiff wraps
 * DiffUtil in an RxJava Single so the caller chooses where it runs, then updateDataSet receives
 * that result with the same list, swaps the stored items and dispatches the changes. A single
 * changed conversation goes through updateConversation instead, which patches the matching row in
 * place or inserts a new one.
 */
package com.fenranex.v2.maturedating.views.conversation.list.normal

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemBinding
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding
import com.fenranex.v2.maturedating.databinding.ContentTopicsListItemRateUsBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.SharedPreferencesHelper
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.room.RoomConversation
import com.fenranex.v2.maturedating.views.ads.AppOfTheDayActivity
import com.fenranex.v2.maturedating.views.conversation.list.ConversationListDiffCallback
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemViewHolder
import com.fenranex.v2.maturedating.views.topic.list.viewholder.TopicsListTopicRateUsViewHolder
import io.reactivex.Single
import io.reactivex.SingleEmitter

class ConversationsNormalListAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Defaults to true; only the three-argument constructor changes it, and every conversation row
     * bind receives it.
     */
    private var enableLongClickListener = true

    var onRateUsClickListener: TopicsListTopicRateUsViewHolder.OnRateUsClickListener? = null

    /**
     * Delegates to the primary constructor first, so the flag is overwritten after the base
     * adapter is set up.
     */
    constructor(activity: BaseActivity, recyclerView: RecyclerView, enableLongClickListener: Boolean) :
            this(activity, recyclerView) {
        this.enableLongClickListener = enableLongClickListener
    }

    var onConversationClickListener: (() -> Unit)? = null
    var onAppOfTheDayClickListener: (() -> Unit)? = null

    companion object {
        /**
         * View type codes only need to differ from one another; app of the day reuses the
         * conversation layout but keeps its own code so its holders are bound through their own
         * branch.
         */
        private const val conversationViewType = 2001

        private const val nativeAdViewType = 2002
        private const val rateUsViewType = 2003
        private const val appOfTheDayViewType = 2004

        /**
         * Diffs against adapter.mItems as they stand when the Single is subscribed, not when
         * calculateDiff was called.
         */
        private fun calculateDiffAndEmit(
            adapter: ConversationsNormalListAdapter,
            newItems: List<ConversationsNormalListItem>,
            emitter: SingleEmitter<DiffUtil.DiffResult>
        ) {
            val diffResult = DiffUtil.calculateDiff(ConversationListDiffCallback(adapter.mItems, newItems))
            emitter.onSuccess(diffResult)
        }

        /**
         * A null list gives an empty result; otherwise each room conversation becomes a
         * CONVERSATION item, in the same order. The instance method further down builds its result
         * the same way.
         */
        fun getConversationListItemsByRoom(conversations: List<RoomConversation>?): ArrayList<ConversationsNormalListItem> {
            val items: ArrayList<ConversationsNormalListItem> = ArrayList()
            if (conversations != null) {
                for (conversation in conversations) {
                    val item = ConversationsNormalListItem(conversation)
                    items.add(item)
                }
            }
            return items
        }

        /**
         * Opens the app-of-the-day screen first, then calls the listener only if one is set.
         */
        private fun onAppOfTheDayClicked(adapter: ConversationsNormalListAdapter, view: View) {
            AppOfTheDayActivity.open(adapter.activity)
            adapter.onAppOfTheDayClickListener?.let {
                it()
            }
        }
    }

    /**
     * The lambda runs on subscription and emits exactly one DiffResult, which must be passed to
     * updateDataSet together with this same newItems list.
     */
    fun calculateDiff(newItems: List<ConversationsNormalListItem>): Single<DiffUtil.DiffResult> {
        return Single.create<DiffUtil.DiffResult> {
            calculateDiffAndEmit(
                this,
                newItems,
                it
            )
        }
    }

    /**
     * The size is read before clearing so the removal range covers every former row, e.g. 5 items
     * gives notifyItemRangeRemoved(0, 5).
     */
    fun clearAll() {
        val size = mItems.size
        mItems.clear()
        notifyItemRangeRemoved(0, size)
    }

    /**
     * Returns the index of the first CONVERSATION item, e.g. [RATE_US, APP_OF_THE_DAY,
     * CONVERSATION] gives 2. It returns 0 when there is none, so a new conversation then goes to
     * the top.
     */
    private fun findFirstConversationIndex(): Int {
        for (i in items.indices) {
            if ((items[i] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.CONVERSATION) {
                return i
            }
        }
        return 0
    }

    fun getConversationListItemsByRoom(conversations: List<RoomConversation>?): ArrayList<ConversationsNormalListItem> {
        val items: ArrayList<ConversationsNormalListItem> = ArrayList()
        if (conversations != null) {
            for (conversation in conversations) {
                val item = ConversationsNormalListItem(conversation)
                items.add(item)
            }
        }
        return items
    }

    /**
     * CONVERSATION and a null type both fall through to conversationViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.NATIVE_AD) {
            nativeAdViewType
        } else if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.RATE_US) {
            rateUsViewType
        } else if ((items[position] as ConversationsNormalListItem).type == ConversationsNormalListItem.Type.APP_OF_THE_DAY) {
            appOfTheDayViewType
        } else {
            conversationViewType
        }
    }


    /**
     * Each branch casts the holder to the class onCreateViewHolder builds for that view type. Any
     * exception thrown while binding is logged and the rest of that row's binding is not done.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ConversationsNormalListItem

        try {
            if (item.type == ConversationsNormalListItem.Type.CONVERSATION) {
                ConversationNormalListItemBind.onBind(
                    activity = activity,
                    conversation = item.conversation!!,
                    viewHolder = viewHolder as ConversationListItemViewHolder,
                    onConversationClickListener = onConversationClickListener,
                    enableLongClickListener = this.enableLongClickListener
                )
            } else if (item.type == ConversationsNormalListItem.Type.NATIVE_AD) {
                val holder = viewHolder as ConversationListItemNativeAdViewHolder
                // A NATIVE_AD item without an ad binds nothing.
                item.nativeAd?.show(holder.nativeAdContainer)
            } else if (item.type == ConversationsNormalListItem.Type.RATE_US) {
                val holder = viewHolder as TopicsListTopicRateUsViewHolder
                holder.bind(activity, this, position, onRateUsClickListener)
            } else if (item.type == ConversationsNormalListItem.Type.APP_OF_THE_DAY) {
                // Reuses the conversation row holder, filling it with fixed strings and the
                // launcher icon.
                val holder = viewHolder as ConversationListItemViewHolder
                holder.mTitleTextView.text = activity.getString(R.string.app_of_the_day)
                holder.mSubtitleTextView.text = activity.getString(R.string.check_out_our_app_of_the_day)
                Image.load(activity, R.mipmap.ic_launcher, holder.mProfilePhotoImageView)
                // The badge reads the preference at bind time, not the item's
                // mustShowAppOfTheDayBadge field, and shows a fixed count of 1.
                if (SharedPreferencesHelper.getInstance().mustShowConversationsListAppOfTheDay()) {
                    holder.mUnreadMessagesCountTextView.text = "1"
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.VISIBLE
                } else {
                    holder.mUnreadMessagesCountRelativeLayout.visibility = View.GONE
                }
                // Set on every bind, replacing any listener left from a recycled row.
                holder.mContainerLinearLayout.setOnClickListener{
                    onAppOfTheDayClicked(this, it)
                }
            }
        } catch (e: Exception) {
            Logger.error(e.message)
        }
    }

    /**
     * Both the app-of-the-day type and the default inflate the conversation layout; only native ad
     * and rate-us use their own bindings.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        var viewHolder: RecyclerView.ViewHolder
        if (viewType == nativeAdViewType) {
            viewHolder =
                ConversationListItemNativeAdViewHolder(
                    ContentConversationsListItemNativeAdBinding.inflate(
                        layoutInflater,
                        parent,
                        false
                    )
                )
        } else if (viewType == rateUsViewType) {
            viewHolder = TopicsListTopicRateUsViewHolder(
                ContentTopicsListItemRateUsBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        } else if (viewType == appOfTheDayViewType) {
            viewHolder = ConversationListItemViewHolder(
                ContentConversationsListItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        } else {
            viewHolder = ConversationListItemViewHolder(
                ContentConversationsListItemBinding.inflate(
                    layoutInflater,
                    parent,
                    false
                )
            )
        }
        return viewHolder
    }

    /**
     * A null conversation is ignored and nothing is refreshed.
     */
    fun updateConversation(conversation: RoomConversation?) {
        if (conversation == null) {
            return
        }

        var itemIndex = -1

        // The whole list is scanned, so if an id appears twice the last matching index wins.
        for (i in items.indices){
            val item = items[i] as ConversationsNormalListItem
            if (item.conversation == null){
                continue
            }

            if (item.conversation!!.conversationId == conversation.conversationId) {
                itemIndex = i
            }
        }

        // An unknown conversation is inserted before the first conversation row; a known one keeps
        // its item and only has its conversation reference replaced.
        if (itemIndex == -1) {
            addItem(findFirstConversationIndex(), ConversationsNormalListItem(conversation), false)
        } else {
            val oldItem: ConversationsNormalListItem? = items.get(itemIndex) as ConversationsNormalListItem?
            oldItem?.conversation = conversation
        }
        // Refreshes every row whichever branch ran above.
        notifyDataSetChanged()
    }

    /**
     * mItems is replaced before dispatchUpdatesTo so the change callbacks see the new contents.
     * The result must come from calculateDiff against the previous contents.
     */
    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationsNormalListItem>) {
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        lazyLoader.setLoaded()
    }
}
