/*
 * Holds the views of the profile screen's user info row. This row is created by ProfileAdapter for
 * view type 1000 and for any unknown view type. All lookups run once in the constructor. The
 * public fields let the binder set the photo, name, last active time, photo count, location and a
 * native ad slot directly.
 */
package com.fenranex.v2.maturedating.views.user.profile.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

public class ProfileUserInfoViewHolder extends RecyclerView.ViewHolder {

    public ImageView mProfilePhotoImageView;

    public TextView mDisplayNameTextView;


    public RelativeLayout mSendMessageRelativeLayout;

    public RelativeLayout mLastActiveAtContainerRelativeLayout;

    public TextView mLastActiveAtTextView;

    public LinearLayout mNativeAdParentLinearLayout;

    public TextView mPhotosCountTextView;
    public LinearLayout mLocationContainer;
    public TextView mCityTextView;
    public TextView mLocationDotDividerTextView;
    public TextView mDistanceTextView;

    /**
     * Each findViewById returns null when the inflated layout lacks the id, and a null field would
     * then fail when the binder uses it.
     */
    public ProfileUserInfoViewHolder(View itemView) {
        super(itemView);
        mProfilePhotoImageView = itemView.findViewById(R.id.profile_photo_image_view);
        mDisplayNameTextView = itemView.findViewById(R.id.display_name_text_view);

        mSendMessageRelativeLayout = itemView.findViewById(R.id.send_message_relative_layout);
        mLastActiveAtContainerRelativeLayout =
                itemView.findViewById(R.id.last_active_at_container_relative_layout);
        // The id's mixed case must match the layout resource exactly, or the lookup returns null.
        mLastActiveAtTextView = itemView.findViewById(R.id.last_active_at_text_View);

        // A container that ad content can be placed into when the row is bound.
        mNativeAdParentLinearLayout = itemView.findViewById(R.id.native_ad_parent_container_linear_layout);

        mPhotosCountTextView =  itemView.findViewById(R.id.photosCountTextView);

        // The city text, dot divider and distance text sit inside this container.
        mLocationContainer = itemView.findViewById(R.id.locationContainer);
        mCityTextView = itemView.findViewById(R.id.cityTextView);
        mLocationDotDividerTextView = itemView.findViewById(R.id.locationDotDivider);
        mDistanceTextView = itemView.findViewById(R.id.distanceTextView);
    }
}
