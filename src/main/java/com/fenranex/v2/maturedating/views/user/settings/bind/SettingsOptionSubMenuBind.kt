/*
 * Binds sub-menu rows on the option view holder that switch rows also use, and provides bindTexts
 * for the switch binder too.
 */
package com.fenranex.v2.maturedating.views.user.settings.bind

import android.view.View
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

/**
 * Title and optional subtitle; a tap passes the item's id to the listener.
 */
object SettingsOptionSubMenuBind {
    fun onBind(
        activity: BaseActivity, adapter: SettingsAdapter, item: SettingsItem,
        holder: SettingsOptionViewHolder, position: Int,
        listener: SettingsAdapter.OnItemClickListener?
    ) {
        bindTexts(item, holder)
        // The holder may have served a switch row before, so its old listener is cleared before
        // the switch is hidden.
        holder.mSwitchCompat.setOnCheckedChangeListener(null)
        holder.mSwitchCompat.visibility = View.GONE
        holder.mContainerRelativeLayout.setOnClickListener { listener?.onItemClick(item.id, holder) }
    }

    fun bindTexts(item: SettingsItem, holder: SettingsOptionViewHolder) {
        holder.mTitleTextView.text = item.title
        holder.mSubtitleTextView.text = item.subtitle
        // A null or empty subtitle hides its view, so the title stands alone.
        holder.mSubtitleTextView.visibility = if (item.subtitle.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
