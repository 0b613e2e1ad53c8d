package com.fenranex.v2.maturedating.libs.dialog.privacypolicy

import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity

/**
 * Asks the user to accept the privacy policy; the callback gets true on accept and false on
 * decline or cancel.
 */
object PrivacyPolicyEasy {

    fun show(activity: BaseActivity, callback: (isAccepted: Boolean) -> Unit) {
        if (activity.isFinishing) return
        AlertDialog.Builder(activity)
            .setTitle(R.string.privacy_policy)
            .setMessage(R.string.privacy_policy_easy_message)
            .setPositiveButton(R.string.privacy_policy_accept) { _, _ -> callback(true) }
            .setNegativeButton(R.string.privacy_policy_decline) { _, _ -> callback(false) }
            .setOnCancelListener { callback(false) }
            .show()
    }
}
