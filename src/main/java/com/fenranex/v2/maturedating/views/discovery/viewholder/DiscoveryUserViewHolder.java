/*
 * Finds its views once, in the constructor, so binding never searches the layout again.
 */
package com.fenranex.v2.maturedating.views.discovery.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

/**
 * One discovery grid cell (R.layout.item_discovery_item_user_new): the user's photo and name.
 */
public class DiscoveryUserViewHolder extends RecyclerView.ViewHolder {

    public View mContainer;
    public ImageView mPhotoImageView;
    public TextView mDisplayNameTextView;

    public DiscoveryUserViewHolder(View view) {
        super(view);

        // Each id must exist in the inflated layout; otherwise the field stays null.
        this.mContainer = view.findViewById(R.id.discoveryUserContainer);
        this.mPhotoImageView = view.findViewById(R.id.discoveryUserPhotoImageView);
        this.mDisplayNameTextView = view.findViewById(R.id.discoveryUserNameTextView);
    }
}
