/*
 * Collects at most one reason from five mutually exclusive checkboxes plus a free-text comment,
 * and saves them as a Report. setupCheckBoxes makes the activity the listener of each box, and
 * onCheckedChanged clears the other boxes whenever one is checked. onCreate also starts loading
 * the portal, but the submit task fetches the portal again on its own. Submitting needs a reason
 * or non-blank text. The task then chains the portal lookup, the language lookup and the report
 * save on the io scheduler, and handles the result on the main thread.
 */
package com.fenranex.v2.maturedating.views.feedback.send

import android.content.Intent
import android.os.Bundle
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.Toast
import com.parse.GetCallback
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivitySendFeedbackBinding
import com.fenranex.v2.maturedating.inlines.saveAsync
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.Report
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class SendFeedbackActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener {
    private lateinit var binding: ActivitySendFeedbackBinding
    /**
     * Set only when the getPortal callback in onCreate succeeds, and null otherwise; the submit
     * task keeps its own portal instead of reading this field.
     */
    private var portal: Portal? = null
    /**
     * Filled once by setupCheckBoxes, in the same order as the branches in getSelectedReason.
     */
    private val checkBoxes = arrayListOf<CheckBox>()

    companion object {
        fun open(context: BaseActivity) {
            val intent = Intent(context, SendFeedbackActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Returns the code of the first checked box in list order, or null when none is checked.
     * Because uncheckOthers keeps at most one box checked, the first checked box is also the only
     * one.
     */
    private fun getSelectedReason(): String? {
        for (checkbox in checkBoxes) {
            if (checkbox.isChecked) {
                when (checkbox.id) {
                    R.id.hardToUseCheckBox -> return "hardToUse"
                    R.id.iCanNotMakeFriendsCheckBox -> return "iCanNotMakeFriends"
                    R.id.slowAndCrashCheckBox -> return "slowAndCrash"
                    R.id.likeAppCheckBox -> return "likeApp"
                    R.id.notificationsAreAnnoying -> return "notificationsAreAnnoying"
                }
            }
        }
        return null
    }

    private fun setupCheckBoxes() {
        checkBoxes.add(binding.content.hardToUseCheckBox)
        checkBoxes.add(binding.content.iCanNotMakeFriendsCheckBox)
        checkBoxes.add(binding.content.slowAndCrashCheckBox)
        checkBoxes.add(binding.content.likeAppCheckBox)
        checkBoxes.add(binding.content.notificationsAreAnnoying)
        for (box in checkBoxes) {
            box.setOnCheckedChangeListener(this)
        }
    }

    private fun submitFeedback() {
        // Either a reason or a comment is required. Whitespace-only text counts as none, as the
        // task trims it before saving.
        if (getSelectedReason() == null && binding.content.bodyEditText.text.toString().isBlank()) {
            SnackbarHelper.createSimpleSnackbar(binding.coordinatorLayout,
                    getString(R.string.choose_one_of_the_options_and_or_write_a_comment), true)
        } else {
            // The task holds this activity and reads its checkboxes and text when its chain runs;
            // it closes the screen and thanks the user once the feedback is saved.
            execute(SubmitFeedbackTask(this))
        }
    }

    /**
     * Any change callback these assignments trigger arrives with isChecked false, so
     * onCheckedChanged returns without calling this again.
     */
    private fun uncheckOthers(checkedId: Int) {
        for (box in checkBoxes) {
            if (box.id != checkedId) {
                box.isChecked = false
            }
        }
    }

    /**
     * Unchecking a box leaves the other boxes as they are, so all five can end up clear and the
     * reason becomes null.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            uncheckOthers(buttonView.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Initialize view binding
        binding = ActivitySendFeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        setupCheckBoxes()

        // Runs asynchronously. On an error the field keeps its previous value.
        Application.instance.getPortal(GetCallback<Portal> { portal, e ->
            if (e == null) {
                this.portal = portal
            }
        })

        // A tap still works before the portal arrives, because the task loads the portal itself.
        binding.content.sendButtonRelativeLayout.setOnClickListener {
            submitFeedback()
        }
    }

    /**
     * The function handed to execute. invoke builds and subscribes the chain and returns its
     * Disposable. The reason and the trimmed text are read when the second step runs, not when the
     * button is tapped.
     */
    private class SubmitFeedbackTask(private val activity: SendFeedbackActivity) : (() -> Disposable) {
        /**
         * Stored by the first flatMap so the second, which only receives the language, can still
         * pass the portal to initFeedback.
         */
        private var portal: Portal? = null

        override fun invoke(): Disposable {
            val single = Application.instance.portalAsync.flatMap { loadedPortal ->
                portal = loadedPortal
                return@flatMap Application.instance.languageAsync
            }.flatMap { language ->
                val report = Report()
                report.initFeedback(portal, language,
                        activity.getSelectedReason(),
                        activity.binding.content.bodyEditText.text.toString().trim())
                // Emits once the report is saved. An error from any of the three steps goes to the
                // error handler below.
                return@flatMap report.saveAsync()
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            return single.subscribe({
                activity.finish()
                Toast.makeText(activity,
                        R.string.thanks_for_your_feedback, Toast.LENGTH_LONG).show()
            }, {
                // On failure the screen stays open with its inputs intact, so the user can send
                // again.
                activity.showError(it)
            })
        }
    }
}
