package com.fenranex.v2.maturedating.libs

import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Several fragments sharing one container: [select] shows one (adding it the first time) and hides
 * the others, so each keeps its state.
 */
class MultipleFragmentsManager(private val activity: AppCompatActivity, @IdRes private val containerId: Int) {

    private val fragments = LinkedHashMap<String, Fragment>()

    fun addItem(fragment: Fragment, tag: String) {
        // After a re-creation the fragment manager already holds the old instance.
        fragments[tag] = activity.supportFragmentManager.findFragmentByTag(tag) ?: fragment
    }

    fun select(tag: String) {
        val transaction = activity.supportFragmentManager.beginTransaction()
        for ((fragmentTag, fragment) in fragments) {
            if (fragmentTag == tag) {
                if (fragment.isAdded) transaction.show(fragment) else transaction.add(containerId, fragment, fragmentTag)
            } else if (fragment.isAdded) {
                transaction.hide(fragment)
            }
        }
        transaction.commitNowAllowingStateLoss()
    }
}
