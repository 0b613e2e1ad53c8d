package com.fenranex.v2.maturedating.views.user.settings.bind

import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionCheckViewHolder

/**
 * Title and a check mark; a tap passes the item's id and its checked state to the listener, which
 * decides what changes (e.g. the language screen asks before switching).
 */
object SettingsOptionCheckBind {
    fun onBind(
        activity: BaseActivity, adapter: SettingsAdapter, item: SettingsItem,
        holder: SettingsOptionCheckViewHolder, position: Int,
        listener: SettingsAdapter.OnItemCheckClickListener?
    ) {
        holder.mTitleTextView.text = item.title
        holder.mCheckRadioButton.isChecked = item.isChecked
        holder.mContainerRelativeLayout.setOnClickListener { listener?.onItemClick(item.id, item.isChecked) }
    }
}
