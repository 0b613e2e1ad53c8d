/*
 * Holds the views of one conversation list row, taken from the generated view binding of that row
 * layout instead of being looked up by id. The binding's root becomes the holder's item view. Its
 * fields are public so binding code elsewhere can set text, visibility and images directly on each
 * recycled row.
 */
package com.fenranex.v2.maturedating.views.conversation.list.viewholder;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemBinding;

public class ConversationListItemViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout mContainerLinearLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public TextView mLastMessageAtTextView;
    public RelativeLayout mUnreadMessagesCountRelativeLayout;
    public TextView mUnreadMessagesCountTextView;
    /**
     * Assigned from the binding's favoriteConversationContainer view, so the field name does not
     * match the layout id.
     */
    public RelativeLayout mFavoriteContainer;

    /**
     * The binding must already be inflated. Passing getRoot() to super ties this holder to that
     * binding's view tree for as long as the holder is recycled.
     */
    public ConversationListItemViewHolder(ContentConversationsListItemBinding viewBinding) {
        super(viewBinding.getRoot());

        mContainerLinearLayout = viewBinding.containerLinearLayout;
        mProfilePhotoImageView = viewBinding.profilePhotoImageView;
        mTitleTextView = viewBinding.titleTextView;
        mSubtitleTextView = viewBinding.subtitleTextView;
        mLastMessageAtTextView = viewBinding.lastMessageAtTextView;
        mUnreadMessagesCountRelativeLayout = viewBinding.unreadMessagesCountRelativeLayout;
        mUnreadMessagesCountTextView = viewBinding.unreadMessagesCountTextView;
        mFavoriteContainer = viewBinding.favoriteConversationContainer;
    }
}
