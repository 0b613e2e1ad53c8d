/*
 * Inflates the tab layout once and keeps its title and badge views; attach `view` to a tab and
 * update it through the setters.
 */
package com.fenranex.v2.maturedating.libs.tabs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.fenranex.v2.maturedating.R

/** A tab's custom view: its title in white and a count badge, hidden at 0. */
class WhiteTabBadgeView(context: Context) {

    /**
     * With no parent, the inflated root gets no layout params from one.
     */
    val view: View = LayoutInflater.from(context).inflate(R.layout.base_white_tab_badge, null, false)
    private val titleTextView: TextView = view.findViewById(R.id.baseTabTitleTextView)
    private val badgeTextView: TextView = view.findViewById(R.id.baseTabBadgeTextView)

    fun setTabTitle(@StringRes title: Int) {
        titleTextView.setText(title)
    }

    fun setTabTitle(title: String) {
        titleTextView.text = title
    }

    fun setBadge(count: Int) {
        // Example: 150 shows "99+". A count of 0 sets the text "0" but hides the badge.
        badgeTextView.text = if (count > 99) "99+" else count.toString()
        badgeTextView.visibility = if (count > 0) View.VISIBLE else View.GONE
    }
}
