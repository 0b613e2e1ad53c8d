package com.fenranex.v2.maturedating.inlines

import android.view.View

/** true: GONE, false: VISIBLE. */
fun View.gone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

/** true: VISIBLE, false: GONE. */
fun View.visible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
