/*
 * Looks up the header's title view once at creation, so SettingsCategoryBind can set it on each
 * bind without searching the layout.
 */
package com.fenranex.v2.maturedating.views.user.settings.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;

/**
 * Category header row of content_settings_item_category.
 */
public class SettingsCategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView mTitleTextView;

    public SettingsCategoryViewHolder(View itemView) {
        super(itemView);
        mTitleTextView = itemView.findViewById(R.id.titleTextView);
    }
}
