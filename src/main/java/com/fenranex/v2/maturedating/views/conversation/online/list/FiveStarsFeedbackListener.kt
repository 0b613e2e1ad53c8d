/*
 * Receives the callbacks from the FiveStars dialog that the conversations list opens from its
 * rate-us item. Only written feedback does anything. It waits for the application's portal on an
 * IO thread, then builds a Report from the portal and the text and saves it in the background.
 * Review, dismiss and positive-button callbacks are empty.
 */
package com.fenranex.v2.maturedating.views.conversation.online.list

import android.widget.Toast
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.libs.fivestars.FiveStars
import com.fenranex.v2.maturedating.models.Report
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FiveStarsFeedbackListener(private val conversationsActivity: ConversationsListOnlineActivity) :
    FiveStars.FiveStarsListener {

    override fun onReview(stars: Int) {

    }

    override fun onFeedback(feedback: String) {
        conversationsActivity.execute {
            Application.instance.portalAsync
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                    val report = Report()
                    report.initFeedback(it, feedback)
                    report.saveInBackground()

                }, {})
        }
        // The thanks toast is shown at once, without waiting for the portal or the save, and
        // errors from either are dropped.
        Toast.makeText(
            conversationsActivity.activity,
            R.string.thanks_for_your_feedback,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onDismiss() {

    }

    override fun onPositiveButtonClick() {

    }
}
