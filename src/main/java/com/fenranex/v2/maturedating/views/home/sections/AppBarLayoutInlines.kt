package com.fenranex.v2.maturedating.views.home.sections

import android.view.ViewOutlineProvider
import com.google.android.material.appbar.AppBarLayout

/**
 * Shows (true) or hides (false) the shadow under the app bar. The material AppBarLayout drives its
 * elevation with a state animator, so the shadow is switched through the outline instead.
 */
fun AppBarLayout.enableElevation(enable: Boolean) {
    outlineProvider = if (enable) ViewOutlineProvider.BACKGROUND else null
}
