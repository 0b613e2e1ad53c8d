/*
 * Holds the views of one notification row. They are taken from a generated view binding instead of
 * findViewById lookups, and the fields are public so a binder can set them directly.
 */
package com.fenranex.v2.maturedating.views.notification.list.viewholder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.databinding.ContentNotificationsListItemNotificationBinding;

public class NotificationViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public ImageView mProfilePhotoImageView;
    public TextView mDisplayNameTextView;
    public TextView mViewsCountTextView;
    public TextView mCreatedAtTextView;
    public TextView mTitleTextView;

    /**
     * The binding's root becomes this holder's item view, so the binding must be inflated before
     * the holder is built.
     */
    public NotificationViewHolder(ContentNotificationsListItemNotificationBinding binding) {
        super(binding.getRoot());

        // Each field copies the binding's reference once, so later binds touch no lookup at all.
        this.mContainerRelativeLayout = binding.containerRelativeLayout;
        this.mProfilePhotoImageView = binding.profilePhotoImageView;
        this.mDisplayNameTextView = binding.displayNameTextView;
        this.mViewsCountTextView = binding.viewsCountTextView;
        this.mCreatedAtTextView = binding.createdAtTextView;
        this.mTitleTextView = binding.titleTextView;
    }
}
