/*
 * Shows chat messages in a RecyclerView, choosing one of four layouts from two tests: whether the
 * conversation is a group, and whether the sender is the logged-in user. A new list goes through
 * calculateDiff, which compares the adapter's current mItems with it and emits a DiffResult.
 * updateDataSet then swaps in that same list and dispatches the result, so both calls must get the
 * same newItems. Binding is handed to ConversationMessageBind, together with an optional listener
 * for photo and video taps. Companion helpers wrap RoomMessage objects as ConversationItem.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.room.RoomMessage
import com.fenranex.v2.maturedating.views.conversation.conversation.bind.ConversationMessageBind
import com.fenranex.v2.maturedating.views.conversation.conversation.viewholder.ConversationMessageViewHolder
import io.reactivex.Single
import io.reactivex.SingleObserver

class ConversationAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
        FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Stays null until setOnItemClickListener is called, and is passed to ConversationMessageBind
     * on each bind, so rows bound before that call receive null.
     */
    private var itemClickListener: OnItemClickListener? = null


    /**
     * Nothing is computed until a subscriber arrives, and the diff then runs on the subscribing
     * thread. It compares mItems as they stand at subscription time.
     */
    fun calculateDiff(newItems: List<ConversationItem>): Single<DiffUtil.DiffResult> {
        return object : Single<DiffUtil.DiffResult>() {
            override fun subscribeActual(observer: SingleObserver<in DiffUtil.DiffResult>) {
                observer.onSuccess(
                    DiffUtil.calculateDiff(
                        ConversationDiffCallback(
                            this@ConversationAdapter.mItems,
                            newItems
                        )
                    )
                )
            }
        }
    }

    /**
     * Example: a non-group message whose userId differs from the logged-in user's objectId gives
     * LEFT_MESSAGE_TYPE (1001). The same message from the logged-in user gives RIGHT_MESSAGE_TYPE
     * (1002).
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position] as ConversationItem
        return if (item.type === ConversationItem.Type.GROUP) {
            if (item.message.userId == User.getLoggedUser()?.objectId) {
                GROUP_RIGHT_MESSAGE_TYPE
            } else {
                GROUP_LEFT_MESSAGE_TYPE
            }
        } else {
            if (item.message.userId == User.getLoggedUser()?.objectId) {
                RIGHT_MESSAGE_TYPE
            } else {
                LEFT_MESSAGE_TYPE
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as ConversationItem
        // A failing bind is printed and swallowed, so one bad message does not stop the list from
        // drawing.
        try {
            ConversationMessageBind.onBind(activity, item.message, holder as ConversationMessageViewHolder, itemClickListener)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch builds the same holder class, and only the inflated layout differs. Any view
        // type other than the three tested falls through to the right-message layout.
        val viewHolder = if (viewType == GROUP_LEFT_MESSAGE_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversation_group_left_message, parent, false)
            ConversationMessageViewHolder(view)
        } else if (viewType == GROUP_RIGHT_MESSAGE_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversation_group_right_message, parent, false)
            ConversationMessageViewHolder(view)
        } else if (viewType == LEFT_MESSAGE_TYPE) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversation_left_message, parent, false)
            ConversationMessageViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.content_conversation_right_message, parent, false)
            ConversationMessageViewHolder(view)
        }
        return viewHolder
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun updateDataSet(diffResult: DiffUtil.DiffResult, newItems: List<ConversationItem>) {
        // The backing list must hold the new items before dispatchUpdatesTo runs, because the
        // notifications it sends make RecyclerView read rows at their new positions.
        mItems.clear()
        mItems.addAll(newItems)
        diffResult.dispatchUpdatesTo(this)
        lazyLoader.setLoaded()
    }

    /**
     * Receives the id of the tapped photo or video from the bound message row.
     */
    interface OnItemClickListener {
        fun onPhotoClick(photoId: String)

        fun onVideoClick(videoId: String)
    }

    companion object {

        /**
         * These ids must stay distinct so that onCreateViewHolder can tell the four layouts apart.
         */
        private const val LEFT_MESSAGE_TYPE = 1001
        private const val RIGHT_MESSAGE_TYPE = 1002
        private const val GROUP_LEFT_MESSAGE_TYPE = 1003
        private const val GROUP_RIGHT_MESSAGE_TYPE = 1004

        fun getConversationItem(message: RoomMessage): ConversationItem {
            return ConversationItem(message)
        }

        /**
         * A null or empty input returns a new empty list rather than null. Otherwise each message
         * becomes one item, in the same order.
         */
        fun getConversationItems(messages: List<RoomMessage>?): ArrayList<ConversationItem> {
            val items = ArrayList<ConversationItem>()
            if (messages?.isNotEmpty() == true) {
                for (message in messages) {
                    items.add(ConversationItem(message))
                }
            }
            return items
        }
    }


}
