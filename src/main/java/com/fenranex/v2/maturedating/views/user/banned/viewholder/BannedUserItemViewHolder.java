/*
 * Holds the three views of one banned-user row, looked up once when the row is inflated so binding
 * can reuse them.
 */
package com.fenranex.v2.maturedating.views.user.banned.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class BannedUserItemViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;

    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;

    public BannedUserItemViewHolder(View itemView) {
        super(itemView);

        // Each id must exist in the inflated row layout; findViewById returns null otherwise, and
        // binding would fail on that field.
        this.mContainerRelativeLayout = itemView.findViewById(R.id.container_relative_layout);

        this.mProfilePhotoImageView = itemView.findViewById(R.id.profile_photo_image_view);
        this.mDisplayNameTextView = itemView.findViewById(R.id.display_name_text_view);
    }
}
