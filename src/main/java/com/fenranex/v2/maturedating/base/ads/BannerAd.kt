// Ads stand-in for a banner ad: no ad network is reachable here, so every request ends in
// "no fill" and the banner container is emptied and hidden.
package com.fenranex.v2.maturedating.base.ads

import android.view.View
import android.view.ViewGroup
import com.fenranex.v2.maturedating.base.BaseActivity

class BannerAd(private val activity: BaseActivity) {

    fun load(container: ViewGroup) {
        container.removeAllViews()
        container.visibility = View.GONE
    }

    /** Same as [load]; a no-fill answer cannot fail. */
    fun loadSafe(container: ViewGroup) = load(container)
}
