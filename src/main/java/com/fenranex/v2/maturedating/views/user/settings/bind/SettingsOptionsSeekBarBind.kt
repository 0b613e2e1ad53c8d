/*
 * Binds a seek bar row by setting its texts and replacing the seek bar's listener, so a recycled
 * holder reports only for the item bound last.
 */
package com.fenranex.v2.maturedating.views.user.settings.bind

import android.widget.SeekBar
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionSeekBarViewHolder

/**
 * Title, subtitle and a seek bar whose start, change and stop reach the listener.
 */
object SettingsOptionsSeekBarBind {
    fun onBind(
        activity: BaseActivity, adapter: SettingsAdapter, item: SettingsItem,
        holder: SettingsOptionSeekBarViewHolder, position: Int,
        listener: SettingsAdapter.OnOptionSeekBarChangeListener?
    ) {
        holder.mTitleTextView.text = item.title
        holder.mSubtitleTextView.text = item.subtitle
        // The bar's progress is not set from the item. onChange fires for every progress change,
        // whether made by the user or not, because fromUser is not checked.
        holder.mSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                listener?.onChange(item.id, progress, holder)
            }

            // Start and stop pass the bar's progress at that moment, which is the value where a
            // drag began and where it ended.
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                listener?.onStartChanging(item.id, seekBar.progress, holder)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                listener?.onStopChanging(item.id, seekBar.progress, holder)
            }
        })
    }
}
