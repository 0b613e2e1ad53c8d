/*
 * Shows discovery users as round profile thumbnails with an online badge, and tapping one opens a
 * conversation with that user. The adapter builds one holder type and passes each item, along with
 * the optional callback given at construction, to the holder's bind. The holder posts the real
 * work: it loads the image, sets the click handler and toggles the badge. Row identity and change
 * detection come from LatestOnlineUsersDiffCallback.
 */
package com.fenranex.v2.maturedating.views.conversation.offline.list.users

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.ItemLatestOnlineUsersUserBinding
import com.fenranex.v2.maturedating.inlines.visible
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.RecyclerViewDiffAdapter
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity

class LatestOnlineUsersAdapter(private val onLatestOnlineUserClickListener: (() -> Unit)?) : RecyclerViewDiffAdapter<DiscoveryUser>(LatestOnlineUsersDiffCallback()) {

    override fun onBindViewHolder(vh: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever returns LatestOnlineUserViewHolder, so this check always
        // passes here.
        if (vh is LatestOnlineUserViewHolder) {
            val discoveryUser = getItem(position)
            vh.bind(discoveryUser, onLatestOnlineUserClickListener)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LatestOnlineUserViewHolder(
            ItemLatestOnlineUsersUserBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ), parent, false
            )
        )
    }


    class LatestOnlineUserViewHolder(private val binding: ItemLatestOnlineUsersUserBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Returns the result of View.post, which is true when the runnable was queued. Binding
         * therefore runs on a later main-thread pass, not before onBindViewHolder returns.
         */
        fun bind(discoveryUser: DiscoveryUser, onClickListener: (() -> Unit)?): Boolean {
            return itemView.post {
                bindUser(itemView, discoveryUser, this, onClickListener)
            }
        }

        private fun bindUser(
            rootView: View,
            discoveryUser: DiscoveryUser,
            holder: LatestOnlineUserViewHolder,
            onClickListener: (() -> Unit)?
        ) {
            Image.loadCircle(
                rootView.context,
                discoveryUser.profilePhotoThumbnailUrl,
                holder.binding.profilePhotoImageView
            )
            // The listener is replaced on every bind, so a recycled row opens the user it now
            // shows rather than the one it showed before.
            holder.binding.container.setOnClickListener {
                onUserClick(onClickListener, rootView, discoveryUser, it)
            }
            holder.binding.onlineBadge.visible(discoveryUser.isStatusOnline)

        }

        private fun onUserClick(
            onClickListener: (() -> Unit)?,
            rootView: View,
            discoveryUser: DiscoveryUser,
            view: View
        ) {
            // The optional callback runs before the conversation opens, and a null callback is
            // skipped.
            onClickListener?.invoke()
            // The row's context must be a BaseActivity, because with any other context this cast
            // throws when the row is tapped.
            ConversationActivity.openByUserInfoId(rootView.context as BaseActivity, discoveryUser.userInfoId)
        }
    }
}
