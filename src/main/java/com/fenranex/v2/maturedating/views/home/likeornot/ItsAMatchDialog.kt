/*
 * Shows the dialog right away and fills its title and round photo later, once the discovery user
 * arrives from a background load. The subscription goes into the activity's disposables. A failed
 * load is only logged, so the layout's own title and photo stay. The send-message button opens a
 * conversation with the same userInfoId that was used for the fetch.
 */
package com.fenranex.v2.maturedating.views.home.likeornot

import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.databinding.DialogItsAMatchBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.conversation.conversation.ConversationActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * "It's a match": the matched user's photo and name, with a way to write to him.
 */
object ItsAMatchDialog {

    fun open(activity: BaseActivity, userInfoId: String) {
        val binding = DialogItsAMatchBinding.inflate(activity.layoutInflater)
        AlertDialog.Builder(activity)
            .setTitle(R.string.its_a_match)
            .setView(binding.root)
            .setPositiveButton(R.string.send_message) { _, _ ->
                ConversationActivity.openByUserInfoId(activity, userInfoId)
            }
            .setNegativeButton(R.string.keep_looking, null)
            .show()

        // The fetch runs on the io scheduler and the result is applied on the main thread because
        // it touches the views. A null display name is formatted as an empty string rather than as
        // null.
        activity.addDisposable(DiscoveryController.getDiscoveryUser(userInfoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                binding.titleTextView.text = activity.getString(R.string.you_and_name_like_each_other, user.displayName ?: "")
                Image.loadCircle(activity, user.profilePhotoThumbnailUrl, binding.profilePhotoImageView)
            }, { Logger.error(it) }))
    }
}
