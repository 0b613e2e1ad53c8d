/*
 * Binds a category header row by putting the given title, which may be null, into its title view.
 */
package com.fenranex.v2.maturedating.views.user.settings.bind

import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsCategoryViewHolder

object SettingsCategoryBind {
    fun onBind(activity: BaseActivity, title: String?, holder: SettingsCategoryViewHolder, position: Int) {
        holder.mTitleTextView.text = title
    }
}
