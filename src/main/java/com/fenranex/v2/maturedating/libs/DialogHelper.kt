/*
 * Shows the app's alert dialogs and toasts on a given activity and reports the user's choice
 * through the listener interfaces declared here. Both dialog methods first skip a finishing
 * activity. They then build an AlertDialog in which each button and the cancel path end in one
 * listener call.
 */
package com.fenranex.v2.maturedating.libs

import android.content.DialogInterface
import android.text.InputType
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity

/** The app's simple dialogs and toasts. */
object DialogHelper {

    interface OnSimpleTwoOptionsClickListener {
        fun onOption1Click()
        fun onOption2Click()
    }

    interface OnSimpleInsertTextClickListener {
        fun onMessageInserted(body: String)
        fun onCancel()
    }

    /** A question with two buttons; option 1 is the positive one (red when [isRed]). */
    fun showTwoOptionsDialog(
        activity: BaseActivity,
        isRed: Boolean,
        title: String,
        message: String,
        option1Name: String,
        option2Name: String,
        onClickListener: OnSimpleTwoOptionsClickListener
    ) {
        // A finishing activity gets no dialog, and the listener is not called at all.
        if (activity.isFinishing) return
        val dialog = AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(option1Name) { _, _ -> onClickListener.onOption1Click() }
            .setNegativeButton(option2Name) { _, _ -> onClickListener.onOption2Click() }
            .setOnCancelListener { onClickListener.onOption2Click() }
            .show()
        // The buttons exist only after show() has run, so the color is set afterwards; a null
        // button is skipped.
        if (isRed) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                ?.setTextColor(ContextCompat.getColor(activity, R.color.base_dialog_red))
        }
    }

    /** Asks for a text; the button hands it on (trimmed), cancel or back calls onCancel. */
    fun showInsertTextDialog(
        activity: BaseActivity,
        title: String,
        buttonText: String,
        listener: OnSimpleInsertTextClickListener
    ) {
        if (activity.isFinishing) return
        // 20 dp in pixels: at density 2.0 this is 40, giving 40 px at the sides, 20 on top and
        // none below.
        val padding = (20 * activity.resources.displayMetrics.density).toInt()
        val editText = EditText(activity).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
        }
        val container = FrameLayout(activity).apply {
            setPadding(padding, padding / 2, padding, 0)
            addView(editText)
        }
        // The positive button passes the trimmed text, so "  hi " arrives as "hi" and blank input
        // arrives as an empty string.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setView(container)
            .setPositiveButton(buttonText) { _, _ -> listener.onMessageInserted(editText.text.toString().trim()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> listener.onCancel() }
            .setOnCancelListener { listener.onCancel() }
            .show()
    }

    fun showToast(activity: BaseActivity, message: String, isLong: Boolean) {
        Toast.makeText(activity, message, if (isLong) Toast.LENGTH_LONG else Toast.LENGTH_SHORT).show()
    }
}
