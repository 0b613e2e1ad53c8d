/*
 * Holds the views of one row in the blocked users list. It looks up the unlock container, profile
 * photo and display name once, when the row view is created, so binding code can set them without
 * searching again.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class BlockedUsersListItemUserViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mUnlockRelativeLayout;

    public ImageView mProfilePhotoImageView;

    public TextView mDisplayNameTextView;

    public BlockedUsersListItemUserViewHolder(View itemView) {
        super(itemView);
        // Each lookup returns null if the inflated row layout lacks that id.
        mUnlockRelativeLayout = itemView.findViewById(R.id.unlock_relative_layout);
        mProfilePhotoImageView = itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = itemView.findViewById(R.id.display_name_text_view);
    }
}
