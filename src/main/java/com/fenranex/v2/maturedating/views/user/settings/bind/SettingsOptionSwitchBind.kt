package com.fenranex.v2.maturedating.views.user.settings.bind

import android.view.View
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

/**
 * Title, optional subtitle and a switch; a tap on the row toggles the switch, and every change
 * (by the user or by code through item.switchCompat) reaches the listener.
 */
object SettingsOptionSwitchBind {
    fun onBind(
        activity: BaseActivity, adapter: SettingsAdapter, item: SettingsItem,
        holder: SettingsOptionViewHolder, position: Int,
        listener: SettingsAdapter.OnOptionSwitchChangeListener?
    ) {
        SettingsOptionSubMenuBind.bindTexts(item, holder)
        val switch = holder.mSwitchCompat
        switch.visibility = View.VISIBLE
        switch.setOnCheckedChangeListener(null)
        switch.isChecked = item.isChecked
        item.switchCompat = switch
        switch.setOnCheckedChangeListener { _, isChecked ->
            item.isChecked = isChecked
            listener?.onChange(item.id, isChecked, holder)
        }
        holder.mContainerRelativeLayout.setOnClickListener { switch.toggle() }
    }
}
