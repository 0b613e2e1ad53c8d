package com.fenranex.v2.maturedating.libs

import android.view.View
import com.google.android.material.snackbar.Snackbar

object SnackbarHelper {

    /** Shows the message in a snackbar (long when [isLong]); nothing without a view. */
    fun createSimpleSnackbar(view: View?, message: String, isLong: Boolean): Snackbar? {
        if (view == null) return null
        return Snackbar.make(view, message, if (isLong) Snackbar.LENGTH_LONG else Snackbar.LENGTH_SHORT).apply { show() }
    }
}
