/*
 * Renders a flat list of SettingsItem rows in a RecyclerView, choosing a layout and a bind helper
 * for each item type. getItemViewType maps an item's type to one of four view-type ids.
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder casts that
 * holder and passes it, with the item and the listener for that kind of row, to a static bind
 * object. Listeners are stored by setters and read at bind time, so a listener set later reaches
 * only rows bound afterwards; an unset listener is passed on as null.
 */
package com.fenranex.v2.maturedating.views.user.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.views.user.settings.bind.SettingsCategoryBind
import com.fenranex.v2.maturedating.views.user.settings.bind.SettingsOptionCheckBind
import com.fenranex.v2.maturedating.views.user.settings.bind.SettingsOptionSubMenuBind
import com.fenranex.v2.maturedating.views.user.settings.bind.SettingsOptionSwitchBind
import com.fenranex.v2.maturedating.views.user.settings.bind.SettingsOptionsSeekBarBind
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsCategoryViewHolder
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionCheckViewHolder
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionSeekBarViewHolder
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

class SettingsAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    /**
     * Each listener serves one kind of row: switch, sub-menu, check or seek bar.
     */
    private var optionSwitchChangeListener: OnOptionSwitchChangeListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var itemCheckClickListener: OnItemCheckClickListener? = null
    private var optionSeekBarChangeListener: OnOptionSeekBarChangeListener? = null

    fun setOnOptionSwitchChangeListener(listener: OnOptionSwitchChangeListener) {
        optionSwitchChangeListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun setOnItemCheckClickListener(listener: OnItemCheckClickListener) {
        this.itemCheckClickListener = listener
    }

    fun setOnOptionSeekBarChangeListener(listener: OnOptionSeekBarChangeListener) {
        this.optionSeekBarChangeListener = listener
    }

    /**
     * Every stored item must be a SettingsItem or the cast fails. OPTION_SWITCH and
     * OPTION_SUB_MENU both fall to VIEW_TYPE_OPTION and share one layout and holder class.
     * Example: a sub-menu item gets 2002 from the else branch, onCreateViewHolder builds a
     * SettingsOptionViewHolder from its else branch, and onBindViewHolder hands it to
     * SettingsOptionSubMenuBind.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItems()[position] as SettingsItem

        return if (item.type == SettingsItem.Type.CATEGORY) {
            VIEW_TYPE_CATEGORY
        } else if (item.type == SettingsItem.Type.OPTION_CHECK) {
            VIEW_TYPE_OPTION_CHECK
        } else if (item.type == SettingsItem.Type.OPTION_SEEKBAR) {
            VIEW_TYPE_OPTION_SEEKBAR
        } else {
            VIEW_TYPE_OPTION
        }
    }

    /**
     * Each holder cast relies on getItemViewType and onCreateViewHolder having produced the
     * matching holder class for this item's type. Changing one mapping without the other makes the
     * cast fail at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItems()[position] as SettingsItem

        if (item.type == SettingsItem.Type.CATEGORY) {

            SettingsCategoryBind.onBind(activity, item.title, holder as SettingsCategoryViewHolder, position)

        } else if (item.type == SettingsItem.Type.OPTION_SWITCH) {

            SettingsOptionSwitchBind.onBind(
                activity,
                this,
                item,
                holder as SettingsOptionViewHolder,
                position,
                optionSwitchChangeListener
            )

        } else if (item.type == SettingsItem.Type.OPTION_SUB_MENU) {

            SettingsOptionSubMenuBind.onBind(
                activity,
                this,
                item,
                holder as SettingsOptionViewHolder,
                position,
                itemClickListener
            )

        } else if (item.type == SettingsItem.Type.OPTION_CHECK) {

            SettingsOptionCheckBind.onBind(
                activity,
                this,
                item,
                holder as SettingsOptionCheckViewHolder,
                position,
                itemCheckClickListener
            )

        } else if (item.type == SettingsItem.Type.OPTION_SEEKBAR) {

            SettingsOptionsSeekBarBind.onBind(
                activity,
                this,
                item,
                holder as SettingsOptionSeekBarViewHolder,
                position,
                optionSeekBarChangeListener
            )

        }
    }

    /**
     * Any view type other than category, check or seek bar gets the plain option layout, which is
     * the holder both the switch and sub-menu binds expect.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        if (viewType == VIEW_TYPE_CATEGORY) {
            return SettingsCategoryViewHolder(
                inflater.inflate(R.layout.content_settings_item_category, parent, false)
            )
        } else if (viewType == VIEW_TYPE_OPTION_CHECK) {
            return SettingsOptionCheckViewHolder(
                inflater.inflate(R.layout.content_settings_item_option_check, parent, false)
            )
        } else if (viewType == VIEW_TYPE_OPTION_SEEKBAR) {
            return SettingsOptionSeekBarViewHolder(
                inflater.inflate(R.layout.content_settings_item_option_seekbar, parent, false)
            )
        } else {
            return SettingsOptionViewHolder(
                inflater.inflate(R.layout.content_settings_item_option, parent, false)
            )
        }


    }

    /**
     * Receives the row's option id, the new switch state and the row's holder.
     */
    interface OnOptionSwitchChangeListener {
        fun onChange(id: Int, value: Boolean, viewHolder: SettingsOptionViewHolder)
    }

    /**
     * Seek bar changes arrive in three phases, start, each change and stop, each with the option
     * id and the current value.
     */
    interface OnOptionSeekBarChangeListener {
        fun onStartChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
        fun onChange(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
        fun onStopChanging(id: Int, value: Int, viewHolder: SettingsOptionSeekBarViewHolder)
    }

    interface OnItemClickListener {
        fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder)
    }

    /**
     * Unlike the other listeners it receives no holder, only the option id and the selected state.
     */
    interface OnItemCheckClickListener {
        fun onItemClick(id: Int, selected: Boolean)
    }

    companion object {

        /**
         * These ids only need to differ from each other within this adapter; getItemViewType and
         * onCreateViewHolder must use the same constants.
         */
        private val VIEW_TYPE_CATEGORY = 2001
        private val VIEW_TYPE_OPTION = 2002
        private val VIEW_TYPE_OPTION_CHECK = 2003
        private val VIEW_TYPE_OPTION_SEEKBAR = 2004

    }
}
