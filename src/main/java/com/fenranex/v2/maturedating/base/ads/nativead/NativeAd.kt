// Ads stand-in for a native ad: no ad network is reachable here, so loading always answers
// "no fill" and showing leaves the ad container empty and hidden.
package com.fenranex.v2.maturedating.base.ads.nativead

import android.view.View
import android.view.ViewGroup
import com.fenranex.v2.maturedating.base.BaseActivity

class NativeAd(private val activity: BaseActivity, val size: Size) {

    enum class Size { SIZE_132 }

    fun interface OnLoadListener {
        /** [filled] is false when the network had no ad. */
        fun onLoaded(filled: Boolean)
    }

    fun load(listener: OnLoadListener?) {
        listener?.onLoaded(false)
    }

    /** Same as [load]; a no-fill answer cannot fail. */
    fun loadSafe(listener: OnLoadListener?) = load(listener)

    fun show(container: ViewGroup) {
        container.removeAllViews()
        container.visibility = View.GONE
    }
}
