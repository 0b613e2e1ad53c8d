/*
 * Holds the views of the profile screen's photo row, created by ProfileAdapter for view type 1002.
 * It exposes the section container, a nested RecyclerView for the photos and a view all container.
 */
package com.fenranex.v2.maturedating.views.user.profile.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class ProfileUserPhotosViewHolder  extends RecyclerView.ViewHolder{

    public RelativeLayout mProfilePhotosContainerRelativeLayout;

    public RecyclerView mProfilePhotosRecyclerView;

    public RelativeLayout mViewAllPhotosContainerRelativeLayout;

    public ProfileUserPhotosViewHolder(View itemView) {
        super(itemView);
        mProfilePhotosContainerRelativeLayout = itemView.findViewById(R.id.profile_photos_container_relative_layout);

        // This nested list scrolls separately from the outer profile list.
        mProfilePhotosRecyclerView = itemView.findViewById(R.id.profile_photos_recycler_view);

        mViewAllPhotosContainerRelativeLayout = itemView.findViewById(R.id.view_all_photos_container_relative_layout);
    }
}
