/*
 * show() builds the dialog each time it is called. The setters only change fields that show()
 * reads, so they must run before it. The Rate button reads the bar. A high rating calls onReview
 * and opens the store page, with a web fallback; a low one opens a second dialog for written
 * feedback. The companion keeps a shown flag in shared preferences. Nothing in this class calls
 * setAsShown, so callers set it themselves.
 */
package com.fenranex.v2.maturedating.libs.fivestars

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.InputType
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RatingBar
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application

/**
 * "Rate us" dialog with five stars. Four or five stars go to the app's store page (onReview);
 * fewer ask what could be better and hand the text to onFeedback.
 *
 * @param themeResId dialog theme, 0 for the default one
 */
class FiveStars(private val context: Context, @StyleRes private val themeResId: Int) {

    /**
     * onPositiveButtonClick fires before the star check. onDismiss fires on every close of the
     * first dialog, button taps included, because AlertDialog dismisses itself after a button
     * click.
     */
    interface FiveStarsListener {
        fun onPositiveButtonClick()
        fun onReview(stars: Int)
        fun onFeedback(feedback: String)
        fun onDismiss()
    }

    private var disableNoButton = false
    private var disableLaterButton = false
    private var cancelable = true
    private var listener: FiveStarsListener? = null

    fun setDisableNoButton(disable: Boolean): FiveStars = apply { disableNoButton = disable }

    fun setDisableLaterButton(disable: Boolean): FiveStars = apply { disableLaterButton = disable }

    fun setCancelable(cancelable: Boolean): FiveStars = apply { this.cancelable = cancelable }

    fun setFiveStarsListener(listener: FiveStarsListener): FiveStars = apply { this.listener = listener }

    fun show() {
        val ratingBar = RatingBar(context).apply {
            numStars = 5
            // Whole steps keep the rating integral, so the toInt below drops no half stars.
            stepSize = 1f
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER)
        }
        val builder = AlertDialog.Builder(context, themeResId)
            .setTitle(R.string.rate_us)
            .setMessage(R.string.base_five_stars_message)
            .setView(FrameLayout(context).apply { addView(ratingBar) })
            .setCancelable(cancelable)
            .setPositiveButton(R.string.base_five_stars_rate) { _, _ ->
                listener?.onPositiveButtonClick()
                // Example: 3 stars gives 3, which goes to feedback; 4 or 5 go to the store. An
                // untouched bar gives 0, which also goes to feedback.
                val stars = ratingBar.rating.toInt()
                if (stars >= REVIEW_MIN_STARS) {
                    listener?.onReview(stars)
                    openStorePage()
                } else {
                    askFeedback()
                }
            }
            .setOnDismissListener { listener?.onDismiss() }
        // A null click listener means the No and Later buttons only close the dialog.
        if (!disableNoButton) builder.setNegativeButton(R.string.base_five_stars_no, null)
        if (!disableLaterButton) builder.setNeutralButton(R.string.base_five_stars_later, null)
        builder.show()
    }

    private fun askFeedback() {
        // Converts 20dp to pixels: at density 2.0 it is 40px on the sides and 20px on top.
        val padding = (20 * context.resources.displayMetrics.density).toInt()
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            setHint(R.string.base_five_stars_feedback_hint)
        }
        AlertDialog.Builder(context, themeResId)
            .setTitle(R.string.base_five_stars_feedback_title)
            .setView(FrameLayout(context).apply {
                setPadding(padding, padding / 2, padding, 0)
                addView(editText)
            })
            .setPositiveButton(R.string.base_five_stars_send) { _, _ ->
                val feedback = editText.text.toString().trim()
                // Whitespace-only input is trimmed to empty and dropped, so onFeedback never
                // receives an empty string.
                if (feedback.isNotEmpty()) listener?.onFeedback(feedback)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun openStorePage() {
        val packageName = context.packageName
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(market)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    companion object {
        private const val REVIEW_MIN_STARS = 4
        private const val PREFERENCES = "five_stars"
        private const val KEY_SHOWN = "shown"

        /** Whether the user has already been asked to rate the app. */
        @JvmStatic
        fun isAlreadyShown(): Boolean =
            Application.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getBoolean(KEY_SHOWN, false)

        @JvmStatic
        fun setAsShown() {
            Application.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(KEY_SHOWN, true).apply()
        }
    }
}
