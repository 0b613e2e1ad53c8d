/*
 * Shows a rate-us card in a RecyclerView list. Each bind loads the rate-us image, fills the body
 * text with the app name, and wires both buttons to one click listener that reports which button
 * was tapped. The two-argument bind forwards to the full bind with a null adapter and a null
 * position.
 */
package com.fenranex.v2.maturedating.views.topic.list.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ContentTopicsListItemRateUsBinding
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter

class TopicsListTopicRateUsViewHolder(
    private val binding: ContentTopicsListItemRateUsBinding,
) :
    RecyclerView.ViewHolder(binding.root) {

    /**
     * Interface to handle all possible click actions on Rate us item
     */
    interface OnRateUsClickListener {
        /**
         *
         * @param rate Holds true if the rate button was clicked or false if the no-rate button was clicked
         */
        fun onRateClicked(rate: Boolean)
    }

    /**
     * Binds the rate us item with provided activity
     * @param context Provided activity
     * @param position Position of the item
     * @param onRateUsClickListener Interface to handle possible click actions
     */
    fun bind(
        context: BaseActivity,
        fullLinearRecyclerViewAdapter: FullLinearRecyclerViewAdapter?,
        position: Int?,
        onRateUsClickListener: OnRateUsClickListener?,
    ) {
        Image.load(context, R.drawable.image_rate_us, binding.previewImageView)
        // Every "{app_name}" token in the resource text is replaced with the app_name string; if
        // the text holds no such token, it is shown unchanged.
        binding.bodyTextView.text =
            context.getString(R.string.if_you_like_app_give_us_a_moment_and_give_us_five_stars_on_google_play)
                .replace(
                    "{app_name}",
                    context.getString(R.string.app_name)
                )
        // One listener serves both buttons and tells them apart by view id; a tap on any other id,
        // or a null onRateUsClickListener, does nothing.
        val listener = View.OnClickListener {
            if (it.id == R.id.rateButtonRelativeLayout) {
                onRateUsClickListener?.onRateClicked(true)
            } else if (it.id == R.id.noRateButtonRelativeLayout) {
                onRateUsClickListener?.onRateClicked(false)
            }
        }
        // Listeners are set again on every bind, so a recycled holder replaces its previous
        // handler rather than adding a second one.
        binding.rateButtonRelativeLayout.setOnClickListener(listener)
        binding.noRateButtonRelativeLayout.setOnClickListener(listener)
    }

    fun bind(
        context: BaseActivity,
        onRateUsClickListener: OnRateUsClickListener?,
    ) {
        bind(context, null, null, onRateUsClickListener)
    }

}
