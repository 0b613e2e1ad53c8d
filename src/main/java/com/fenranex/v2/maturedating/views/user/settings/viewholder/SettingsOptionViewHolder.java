/*
 * Finds the views once at creation. One layout serves both switch and sub-menu rows, so the
 * binders show or hide mSwitchCompat and reset its listener, since a holder can move between the
 * two kinds.
 */
package com.fenranex.v2.maturedating.views.user.settings.viewholder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

/**
 * Switch and sub-menu rows of content_settings_item_option.
 */
public class SettingsOptionViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    /**
     * Shown for switch rows and hidden for sub-menu rows.
     */
    public SwitchCompat mSwitchCompat;

    public SettingsOptionViewHolder(View itemView) {
        super(itemView);
        mContainerRelativeLayout = itemView.findViewById(R.id.containerRelativeLayout);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
        mSubtitleTextView = itemView.findViewById(R.id.subtitleTextView);
        mSwitchCompat = itemView.findViewById(R.id.switchCompat);
    }
}
