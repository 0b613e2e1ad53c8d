// Exit confirmation for the home screen. Its native-ad part is the ads stand-in (no ad network is
// reachable here, so the ad area stays hidden); the dialog itself works: Exit closes the app,
// Cancel dismisses it.
package com.fenranex.v2.maturedating.libs.dialog.exit.ad

import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd

class NativeAdExitV2Dialog(private val activity: BaseActivity) {

    private val nativeAd = NativeAd(activity, NativeAd.Size.SIZE_132)

    /** Requests the ad ahead of time, so the dialog is ready when back is pressed. */
    fun load() {
        nativeAd.load(null)
    }

    fun show() {
        if (activity.isFinishing) return
        val adContainer = LinearLayout(activity)
        nativeAd.show(adContainer)
        AlertDialog.Builder(activity)
            .setTitle(R.string.exit_dialog_title)
            .setMessage(R.string.exit_dialog_message)
            .setView(adContainer)
            .setPositiveButton(R.string.exit_dialog_exit) { _, _ -> activity.finishAffinity() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
