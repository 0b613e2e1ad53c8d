package com.fenranex.v2.maturedating.views.conversation.offline.list

import android.widget.Toast
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ConversationController
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.libs.fivestars.FiveStars
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.feedback.send.SendFeedbackActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

/**
 * The offline list's server work: conversations go from the server into Room, whose live query the
 * fragment shows. Also answers the rate-us row.
 */
object ConversationsListOfflineManager {

    /** A new message may belong to a conversation the device does not know yet. */
    fun onPayloadReceived(payload: JSONObject, userInfo: UserInfo?) {
        if (userInfo == null || payload.optString("type") != "newMessage") return
        userInfo.findNewConversationsAsync()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { Logger.error(it) })
    }

    fun loadNewerConversations(activity: BaseActivity) {
        if (!User.isLogged()) return
        activity.execute {
            ConversationController.findNewConversations()
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.error(it) })
        }
    }

    /**
     * Yes: the five-stars dialog, whose written feedback is saved as a feedback Report. No: the
     * feedback screen. Either way the row is not offered again.
     */
    fun listenFeedback(activity: BaseActivity, rate: Boolean) {
        if (rate) {
            FiveStars(activity, 0)
                .setDisableNoButton(true)
                .setCancelable(false)
                .setDisableLaterButton(true)
                .setFiveStarsListener(object : FiveStars.FiveStarsListener {
                    override fun onPositiveButtonClick() {}
                    override fun onReview(stars: Int) {}
                    override fun onDismiss() {}

                    override fun onFeedback(feedback: String) {
                        activity.execute {
                            Application.instance.portalAsync
                                .map { portal -> Report().apply { initFeedback(portal, feedback) }.save() }
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({}, { Logger.error(it) })
                        }
                        Toast.makeText(activity, R.string.thanks_for_your_feedback, Toast.LENGTH_SHORT).show()
                    }
                })
                .show()
        } else {
            SendFeedbackActivity.open(activity)
        }
        FiveStars.setAsShown()
    }
}
