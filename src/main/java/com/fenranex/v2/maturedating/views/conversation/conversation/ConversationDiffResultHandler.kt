/*
 * Applies a finished diff to the conversation screen by handing the result and list to the
 * adapter. It then hides the progress indicator and scrolls to the top if the user was near it. It
 * implements a function type so it can be passed directly as a success callback.
 */
package com.fenranex.v2.maturedating.views.conversation.conversation

import androidx.recyclerview.widget.DiffUtil

internal class ConversationDiffResultHandler(
    private val activity: ConversationActivity,
    private val list: ArrayList<ConversationItem>,
) : (DiffUtil.DiffResult) -> Unit {
    fun applyDiffResult(result: DiffUtil.DiffResult) {
        activity.adapter?.updateDataSet(result, list)
        // With an empty list, the bar is hidden only when a pending flag is set, and that flag is
        // then cleared.
        if (list.isNotEmpty()) {
            activity.hideIndeterminateProgressBar()
        } else if (activity.hasPendingProgress) {
            activity.hideIndeterminateProgressBar()
            activity.hasPendingProgress = false
        }
        // Positions 0 to 2, and -1 when no row is fully visible, trigger the jump. layoutManager
        // must already be set, or the !! throws.
        if (activity.layoutManager!!.findFirstCompletelyVisibleItemPosition() < 3) {
            activity.layoutManager?.scrollToPosition(0)
        }
    }

    override fun invoke(result: DiffUtil.DiffResult) {
        applyDiffResult(result)
    }
}
