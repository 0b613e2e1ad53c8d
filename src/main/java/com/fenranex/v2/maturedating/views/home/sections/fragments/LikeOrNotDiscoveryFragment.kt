/*
 * Holds users from page 0 of the discovery results in a local queue and shows the head of the
 * queue as a card. A like or a skip sends the answer to DiscoveryController. After that the card
 * moves to the next queued user, or page 0 is fetched again when the queue is empty. A
 * discovery-settings event from the local event bus drops the queue and reloads.
 */
package com.fenranex.v2.maturedating.views.home.sections.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.fenranex.v2.maturedating.base.BaseFragment
import com.fenranex.v2.maturedating.base.RxBus
import com.fenranex.v2.maturedating.base.cloud.DiscoveryController
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser
import com.fenranex.v2.maturedating.databinding.FragmentLikeOrNotDiscoveryBinding
import com.fenranex.v2.maturedating.inlines.toModel
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.Logger
import com.fenranex.v2.maturedating.views.home.likeornot.ItsAMatchDialog
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Discovery, one user at a time: like or skip. Answered users leave the discovery results, so the
 * next batch is always the first page. A like given back makes a match and opens ItsAMatchDialog.
 */
class LikeOrNotDiscoveryFragment : BaseFragment() {

    private lateinit var binding: FragmentLikeOrNotDiscoveryBinding
    /**
     * Users waiting their turn; the shown user has already been removed, so the queue can be empty
     * while a card is still on screen.
     */
    private val queue = ArrayDeque<DiscoveryUser>()
    /**
     * Null while the empty text is shown; photo taps and answers do nothing then.
     */
    private var current: DiscoveryUser? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentLikeOrNotDiscoveryBinding.inflate(inflater, container, false)
        binding.likeButton.setOnClickListener { answer(true) }
        binding.skipButton.setOnClickListener { answer(false) }
        binding.photoImageView.setOnClickListener {
            current?.let { NewProfileActivity.openByUserInfoId(baseActivity, it.userInfoId) }
        }
        addLocalEventListener {
            if (it.type == RxBus.Type.TYPE_DISCOVERY_SETTINGS_UPDATED) {
                // Clearing first keeps users from the old settings from coming up after the new
                // batch; the old card stays until the new result reaches showNext.
                queue.clear()
                load()
            }
        }
        load()
        return binding.root
    }

    private fun load() {
        addDisposable(DiscoveryController.findDiscoveryUsers(0)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ users ->
                queue.addAll(users.map { it.toModel() })
                showNext()
            }, {
                Logger.error(it)
                // On failure showNext still runs; with an empty queue it hides the card and shows
                // the empty text.
                showNext()
            }))
    }

    private fun showNext() {
        val user = queue.removeFirstOrNull()
        current = user
        binding.cardLinearLayout.visibility = if (user != null) View.VISIBLE else View.GONE
        binding.emptyTextView.visibility = if (user != null) View.GONE else View.VISIBLE
        if (user != null) {
            // For display name Ann and age 52 this reads "Ann, 52"; with no age, only the name is
            // shown.
            binding.nameTextView.text = if (user.age != null) "${user.displayName}, ${user.age}" else user.displayName
            // Clears the old picture so the previous user's photo isn't shown while the new one
            // loads.
            binding.photoImageView.setImageDrawable(null)
            Image.load(requireContext(), user.profilePhotoThumbnailUrl, binding.photoImageView)
            setButtonsEnabled(true)
        }
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        binding.likeButton.isEnabled = enabled
        binding.skipButton.isEnabled = enabled
    }

    private fun answer(liked: Boolean) {
        val user = current ?: return
        // Stops a second tap from sending another answer for the same user while this request
        // runs.
        setButtonsEnabled(false)
        addDisposable(DiscoveryController.likeOrNot(user.userInfoId, liked)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ isMatch ->
                if (isMatch) {
                    ItsAMatchDialog.open(baseActivity, user.userInfoId)
                }
                // The buttons are enabled again only when showNext finds a user, so after a reload
                // that comes back empty they stay disabled.
                if (queue.isEmpty()) load() else showNext()
            }, {
                Logger.error(it)
                // The same user stays on the card, so the answer can be sent again.
                setButtonsEnabled(true)
            }))
    }

    companion object {
        fun newInstance(): Fragment = LikeOrNotDiscoveryFragment()
    }
}
