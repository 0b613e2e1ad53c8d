/*
 * Holds the views of the profile screen's latest topics row, created by ProfileAdapter for view
 * type 1001. It keeps the section's container and a nested RecyclerView for the topic list.
 */
package com.fenranex.v2.maturedating.views.user.profile.viewholder;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class ProfileUserLatestTopicsViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mLatestTopicsContainerRelativeLayout;

    public RecyclerView mLatestTopicsRecyclerView;

    /**
     * The nested RecyclerView needs its own adapter and layout manager before it shows anything.
     */
    public ProfileUserLatestTopicsViewHolder(View itemView) {
        super(itemView);
        mLatestTopicsContainerRelativeLayout =
                itemView.findViewById(R.id.latest_topics_container_relative_layout);

        mLatestTopicsRecyclerView = itemView.findViewById(R.id.latest_topics_recycler_view);


    }
}
