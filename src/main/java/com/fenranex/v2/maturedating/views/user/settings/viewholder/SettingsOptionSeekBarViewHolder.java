/*
 * Finds the title, subtitle and seek bar views once at creation. SettingsOptionsSeekBarBind then
 * sets the texts and replaces the seek bar's listener on each bind.
 */
package com.fenranex.v2.maturedating.views.user.settings.viewholder;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

/**
 * Seek bar row of content_settings_item_option_seekbar.
 */
public class SettingsOptionSeekBarViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleTextView;
    public TextView mSubtitleTextView;
    public SeekBar mSeekBar;

    /**
     * The item view must contain all three ids, or the fields stay null.
     */
    public SettingsOptionSeekBarViewHolder(View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
        mSubtitleTextView = itemView.findViewById(R.id.subtitleTextView);
        mSeekBar = itemView.findViewById(R.id.seekBar);
    }
}
