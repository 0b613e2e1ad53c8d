// Stand-in for net.khirr.library.bottombar.BottomBar (the Android-Bottom-Bar library, not served by
// any reachable registry), written from its callers: a row of icon items (optionally titled) in a
// BottomBarView, one selected at a time, with count or dot badges and a click listener whose
// answer decides whether the clicked item becomes selected.
package net.khirr.library.bottombar

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

/**
 * Builder setters and addItem only store values, so they take effect when build runs; build reads
 * them, fills the view with a 1dp divider and a 56dp row of equal-width cells, and records each
 * item's views by id. Clicks and forcePressed go through click, which selects the item unless a
 * listener returns false. select tints the selected item's icon and title and all others with the
 * unselected color. The badge methods find views by id, so before build they do nothing, and a
 * color left at 0 resolves to 0 rather than a resource lookup.
 */
class BottomBar(private val activity: Activity, private val view: BottomBarView) {

    class Item(val id: Int, val title: String?, @DrawableRes val icon: Int) {
        constructor(id: Int, @DrawableRes icon: Int) : this(id, null, icon)
    }

    private class ItemViews(val icon: ImageView, val title: TextView?, val badge: TextView)

    private var backgroundColor = 0
    private var selectedColor = 0
    private var unselectedColor = 0
    private var badgeColor = 0
    private var dividerColor = 0
    private val items = ArrayList<Item>()
    private val views = HashMap<Int, ItemViews>()
    private var selectedId = -1
    private var listener: ((Int) -> Boolean)? = null

    fun setBackgroundColor(@ColorRes color: Int) = apply { backgroundColor = color }
    fun setSelectedColor(@ColorRes color: Int) = apply { selectedColor = color }
    fun setUnselectedColor(@ColorRes color: Int) = apply { unselectedColor = color }
    fun setBadgeColor(@ColorRes color: Int) = apply { badgeColor = color }
    fun setDividerColor(@ColorRes color: Int) = apply { dividerColor = color }
    fun addItem(item: Item) = apply { items.add(item) }

    /** The listener gets the clicked item's id and returns true to select that item. */
    fun setOnItemClickListener(listener: (Int) -> Boolean) {
        this.listener = listener
    }

    /** Fills the view with the items and selects the first one. */
    fun build(): BottomBar {
        view.removeAllViews()
        views.clear()
        view.addView(View(activity).apply { setBackgroundColor(resColor(dividerColor)) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)))
        val row = LinearLayout(activity).apply {
            orientation = LinearLayout.HORIZONTAL
            setBackgroundColor(resColor(backgroundColor))
        }
        view.addView(row, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(56)))
        for (item in items) {
            val cell = FrameLayout(activity).apply { setOnClickListener { click(item.id) } }
            val column = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }
            val icon = ImageView(activity).apply { setImageResource(item.icon) }
            column.addView(icon, LinearLayout.LayoutParams(dp(24), dp(24)))
            val title = item.title?.let {
                TextView(activity).apply {
                    text = it
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    column.addView(this)
                }
            }
            cell.addView(column, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            val badge = TextView(activity).apply {
                visibility = View.GONE
                gravity = Gravity.CENTER
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.OVAL
                    setColor(resColor(badgeColor))
                }
            }
            cell.addView(badge, FrameLayout.LayoutParams(dp(18), dp(18), Gravity.TOP or Gravity.CENTER_HORIZONTAL).apply {
                topMargin = dp(4)
                leftMargin = dp(14)
            })
            row.addView(cell, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            views[item.id] = ItemViews(icon, title, badge)
        }
        select(if (items.any { it.id == selectedId }) selectedId else items.firstOrNull()?.id ?: -1)
        return this
    }

    fun getSelectedId(): Int = selectedId

    /** Acts as a click on the item; ids that are not in the bar are ignored. */
    fun forcePressed(id: Int) {
        if (views.containsKey(id)) click(id)
    }

    /** Moves to [id] when another item is selected; true when it moved. */
    fun onBackPressed(id: Int): Boolean {
        if (selectedId == id) return false
        forcePressed(id)
        return true
    }

    fun setBadgeCount(id: Int, count: Int) {
        val badge = views[id]?.badge ?: return
        badge.text = if (count > 99) "99+" else count.toString()
        setBadgeSize(badge, 18)
        badge.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    /** Shows a dot without a number. */
    fun setBadgeIndicator(id: Int) {
        val badge = views[id]?.badge ?: return
        badge.text = ""
        setBadgeSize(badge, 10)
        badge.visibility = View.VISIBLE
    }

    fun removeBadgeIndicator(id: Int) {
        views[id]?.badge?.visibility = View.GONE
    }

    private fun click(id: Int) {
        if (listener?.invoke(id) != false) select(id)
    }

    private fun select(id: Int) {
        selectedId = id
        for ((itemId, v) in views) {
            val c = resColor(if (itemId == id) selectedColor else unselectedColor)
            v.icon.setColorFilter(c)
            v.title?.setTextColor(c)
        }
    }

    private fun setBadgeSize(badge: TextView, sizeDp: Int) {
        badge.layoutParams = badge.layoutParams.apply {
            width = dp(sizeDp)
            height = dp(sizeDp)
        }
    }

    private fun resColor(@ColorRes res: Int): Int = if (res == 0) 0 else ContextCompat.getColor(activity, res)

    private fun dp(value: Int): Int = (value * activity.resources.displayMetrics.density).toInt()
}
