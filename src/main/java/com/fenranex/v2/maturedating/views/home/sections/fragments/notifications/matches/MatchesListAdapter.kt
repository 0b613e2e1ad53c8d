/*
 * Shows a list of matches mixed with native ads in a RecyclerView, using the items list it
 * inherits from FullLinearRecyclerViewAdapter. The companion's getItems wraps each MatchedMe as a
 * MatchesListItem. getItemViewType maps each item's type to one of two view type ids,
 * onCreateViewHolder inflates the layout for that id, and onBindViewHolder casts the holder back
 * by item type, so these three must stay in step. Taps on a match go to the listener passed to
 * setOnItemClickListener.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments.notifications.matches

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.dating.backend.models.MatchedMe
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding
import com.fenranex.v2.maturedating.databinding.ContentProfileVisitedListItemBinding
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder
import com.fenranex.v2.maturedating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder

class MatchesListAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Null until setOnItemClickListener is called, and taps do nothing until then.
     */
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * True only when a user is given, the list holds a match, and that match's matchedAt millis
     * differ from the user's lastActiveAt millis; e.g. 1000 vs 2000 gives true, while a null user
     * or an ad-only list gives false.
     */
    fun itemsChanged(newFirstUser: com.fenranex.dating.backend.models.DiscoveryUser?): Boolean {
        newFirstUser?.let {
            val matchedMe = findFirstMatchedMe(items)
            return matchedMe != null && matchedMe.matchedAt.millis != newFirstUser.lastActiveAt.millis
            // otherwise user is null return false...
        } ?: return false
    }

    private fun findFirstMatchedMe(objects: MutableList<Any>): MatchedMe? {
        // Items with no MatchedMe, such as ads, are skipped, so this returns the earliest real
        // match or null.
        return objects.filterIsInstance<MatchesListItem>().firstOrNull {
            // exclude items without Matched Me
            it.matchedMe != null
        }?.matchedMe
    }

    override fun getItemViewType(position: Int): Int {
        // Every entry in items must be a MatchesListItem or the cast throws; any type other than
        // NATIVE_AD gets the match layout.
        return when ((items[position] as MatchesListItem).type) {
            // add other possible conversation types here...
            MatchesListItem.Type.NATIVE_AD -> nativeAdViewType
            else -> matchViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position] as MatchesListItem
        // A failed cast or a MATCH item without a MatchedMe is logged here instead of crashing,
        // which can leave the row unbound or partly bound.
        try {
            when (item.type) {
                MatchesListItem.Type.MATCH -> {
                    holder as ProfileVisitedItemViewHolder
                    val matchedMe = item.matchedMe!!
                    bindMatchItem(matchedMe, holder)
                }
                MatchesListItem.Type.NATIVE_AD -> {
                    holder as ConversationListItemNativeAdViewHolder
                    // An ad item whose nativeAd is null leaves the container as it was.
                    item.nativeAd?.show(holder.nativeAdContainer)
                }
            }
        } catch (exp: Exception) {
            Logger.error(exp)
        }
    }

    private fun bindMatchItem(matchedMe: MatchedMe, holder: ProfileVisitedItemViewHolder) {
        // The click listener receives this converted model, not the backend object.
        val discoveryUser = matchedMe.discoveryUser.toModel()
        Image.loadCircle(activity, discoveryUser.profilePhotoThumbnailUrl, holder.mProfilePhotoImageView)
        holder.mProfilePhotoImageView.visibility = View.VISIBLE
        holder.mTitleTextView.text = discoveryUser.displayName
        // If prettyTime is null, the subtitle is set to null and no time shows.
        holder.mSubtitleTextView.text = Application.getInstance().prettyTime?.format(matchedMe.matchedAt.toDate())
        holder.mContainerRelativeLayout.setOnClickListener {
            onItemClickListener?.onClick(discoveryUser)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // add other possible viewModel types here...
            nativeAdViewType -> {
                val binding =
                    ContentConversationsListItemNativeAdBinding.inflate(layoutInflater, parent, false)
                ConversationListItemNativeAdViewHolder(binding)
            }
            else -> {
                val binding =
                    ContentProfileVisitedListItemBinding.inflate(layoutInflater, parent, false)
                ProfileVisitedItemViewHolder(binding)
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.onItemClickListener = listener
    }

    interface OnItemClickListener {
        fun onClick(discoveryUser: DiscoveryUser)
    }

    companion object {
        private var nativeAdViewType = 2001
        private var matchViewType = 2002

        fun getItems(objects: List<MatchedMe>?): List<MatchesListItem> {
            return ArrayList<MatchesListItem>().apply {
                // For a null list, the return inside run leaves getItems with an empty list; two
                // MatchedMe give two items in the same order.
                objects?.let {
                    objects.forEach { add(MatchesListItem(it)) }
                } ?: run {
                    return this
                }
            }
        }
    }
}
