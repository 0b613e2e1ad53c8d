/*
 * View holder for a conversation-list row that exposes just one view, the LinearLayout bound as
 * nativeAdContainer, for the caller to fill.
 */
package com.fenranex.v2.maturedating.views.conversation.list.viewholder

import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding

class ConversationListItemNativeAdViewHolder(
    binding: ContentConversationsListItemNativeAdBinding
) :
    RecyclerView.ViewHolder(binding.root) {


    val nativeAdContainer: LinearLayout = binding.nativeAdContainer


}
