/*
 * Holds the views of a compact topic row: the container, author photo, display name, views count,
 * creation time and title. Each view is looked up by id once, in the constructor, and the public
 * fields let a binder set them directly.
 */
package com.fenranex.v2.maturedating.views.topic.list.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class TopicsListTopicSimpleViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mViewsCountTextView;
    public TextView mCreatedAtTextView;
    public TextView mTitleTextView;

    public TopicsListTopicSimpleViewHolder(View view) {
        super(view);

        // findViewById returns null for an id missing from the inflated layout, so this holder
        // needs a layout that defines all six ids.
        this.mContainerRelativeLayout = view.findViewById(R.id.container_relative_layout);
        this.mProfilePhotoImageView = view.findViewById(R.id.profile_photo_image_view);
        this.mDisplayNameTextView = view.findViewById(R.id.display_name_text_view);
        this.mViewsCountTextView = view.findViewById(R.id.views_count_text_view);
        this.mCreatedAtTextView = view.findViewById(R.id.created_at_text_view);
        this.mTitleTextView = view.findViewById(R.id.title_text_view);
    }
}
