/*
 * Holds one visit row's views, taken once from the generated ContentProfileVisitedListItemBinding,
 * so binders such as ProfileVisitedItemBind can set them without lookups.
 */
package com.fenranex.v2.maturedating.views.user.profilevisited.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.databinding.ContentProfileVisitedListItemBinding;

/**
 * A user row (photo, title, subtitle) of content_profile_visited_list_item.
 */
public class ProfileVisitedItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView mProfilePhotoImageView;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public RelativeLayout mContainerRelativeLayout;

    public ProfileVisitedItemViewHolder(ContentProfileVisitedListItemBinding binding) {
        // The binding's root is handed to super as the item view. Each field then points at a view
        // inside that same root.
        super(binding.getRoot());
        mProfilePhotoImageView = binding.profilePhotoImageView;
        mTitleTextView = binding.titleTextView;
        mSubtitleTextView = binding.subtitleTextView;
        mContainerRelativeLayout = binding.containerRelativeLayout;
    }
}
