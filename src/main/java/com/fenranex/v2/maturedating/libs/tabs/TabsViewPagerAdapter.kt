/*
 * updateDataSet replaces the fragment and title pairs and notifies the pager; getItem, getCount
 * and getPageTitle read that list by position. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT resumes only
 * the visible page's fragment.
 */
package com.fenranex.v2.maturedating.libs.tabs

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/** Pages of a ViewPager, each a fragment with its tab title. */
class TabsViewPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    class Item(val fragment: Fragment, val title: String)

    private val items = ArrayList<Item>()

    fun updateDataSet(items: List<Item>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItem(position: Int): Fragment = items[position].fragment

    override fun getCount(): Int = items.size

    override fun getPageTitle(position: Int): CharSequence = items[position].title
}
