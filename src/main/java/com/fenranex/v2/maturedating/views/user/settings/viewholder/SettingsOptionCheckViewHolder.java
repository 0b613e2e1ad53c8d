/*
 * Finds the container, title and radio button views once in the constructor.
 * SettingsOptionCheckBind can then set the title and the check mark and wire the container's tap
 * on every bind.
 */
package com.fenranex.v2.maturedating.views.user.settings.viewholder;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

/**
 * Checkable row of content_settings_item_option_check.
 */
public class SettingsOptionCheckViewHolder extends RecyclerView.ViewHolder {

    public RelativeLayout mContainerRelativeLayout;
    public TextView mTitleTextView;
    public RadioButton mCheckRadioButton;

    /**
     * findViewById gives null for any of these ids missing from the inflated layout.
     */
    public SettingsOptionCheckViewHolder(View itemView) {
        super(itemView);
        mContainerRelativeLayout = itemView.findViewById(R.id.containerRelativeLayout);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
        mCheckRadioButton = itemView.findViewById(R.id.checkRadioButton);
    }
}
