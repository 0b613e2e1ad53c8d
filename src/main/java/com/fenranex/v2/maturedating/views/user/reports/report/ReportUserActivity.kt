/*
 * Lets the user file a complaint about another user. open() starts the screen with a user info id.
 * onCreate loads that user info and the portal in the background and makes five radio buttons
 * behave as one single-choice group through a shared listener. On send, it requires either a
 * chosen type or a comment, then fetches the portal and the language, builds a Report and queues
 * it with saveEventually. The screen closes right away without waiting for that chain.
 */
package com.fenranex.v2.maturedating.views.user.reports.report

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.Toast
import com.parse.GetCallback
import com.parse.ParseException
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.databinding.ActivityReportUserBinding
import com.fenranex.v2.maturedating.libs.SnackbarHelper
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.UserInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ReportUserActivity: BaseActivity(), CompoundButton.OnCheckedChangeListener {
    lateinit var binding: ActivityReportUserBinding
    private var portal: Portal? = null
    /**
     * Stays null until the UserInfo.find callback succeeds. A report sent before then passes null
     * for both the user info and its user.
     */
    var userInfo: UserInfo? = null

    /**
     * Filled once in setupRadioButtons. The list order decides which button getSelectedReportType
     * reports if more than one is checked.
     */
    private val radioButtons: ArrayList<RadioButton> = arrayListOf()

    companion object {
        // onCreate reads the id back under the same "userInfoId" key.
        fun open(activity: BaseActivity, userInfoId: String) {
            Intent(activity, ReportUserActivity::class.java).apply {
                putExtra("userInfoId", userInfoId)
            }.also { activity.startActivity(it) }
        }
    }

    /**
     * Returns the code for the first checked button in list order, or null when none is checked.
     * For example, with the spam button checked it returns "spam". A checked button whose id
     * matches none of the five cases is skipped.
     */
    fun getSelectedReportType(): String? {
        radioButtons.forEach { button ->
            if (button.isChecked) {
                when (button.id) {
                    R.id.fakeProfileRadioButton -> {
                        return "fakeProfile"
                    }
                    R.id.spamRadioButton -> {
                        return "spam"
                    }
                    R.id.pornographicContentOrInappropriateRadioButton -> {
                        return "pornographicContentInappropriate"
                    }
                    R.id.insultOrHarassmentRadioButton -> {
                        return "insultOrHarassment"
                    }
                    R.id.wrongSexRadioButton -> {
                        return "wrongSex"
                    }
                }
            }
        }
        return null
    }

    private fun setupRadioButtons() {
        radioButtons.add(binding.content.fakeProfileRadioButton)
        radioButtons.add(binding.content.spamRadioButton)
        radioButtons.add(binding.content.pornographicContentOrInappropriateRadioButton)
        radioButtons.add(binding.content.insultOrHarassmentRadioButton)
        radioButtons.add(binding.content.wrongSexRadioButton)
        // Registering this activity as the listener is what makes the buttons exclusive: each
        // check unchecks the others through onCheckedChanged.
        radioButtons.forEach { it.setOnCheckedChangeListener(this) }
    }

    private fun sendReport() {
        // A report needs a type, a comment, or both. A comment of only spaces counts as none, as
        // it is sent trimmed.
        if (getSelectedReportType() == null &&
                binding.content.bodyEditText.text.toString().isBlank()) {

            SnackbarHelper.createSimpleSnackbar(
                    binding.coordinatorLayout,
                    getString(R.string.choose_one_of_the_options_and_or_write_a_comment),
                    true
            )

            return
        }

        // Kept outside the chain because flatMap passes only the language on to subscribe.
        var portal: Portal? = null

        execute {
            // The fetches run on the io scheduler, and the result is delivered on the main thread,
            // where the binding and radio buttons are read.
            Application.instance.getPortalAsync()
                    .flatMap {
                        portal = it
                        Application.instance.getLanguageAsync()
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ language ->
                        Report()
                                .apply {
                                    // The type and comment are read when the language arrives, not
                                    // when send was tapped. The type is null when only a comment
                                    // was given.
                                    initUserComplaint(
                                            portal,
                                            language,
                                            userInfo,
                                            userInfo?.user,
                                            getSelectedReportType(),
                                            binding.content.bodyEditText.text.toString().trim()
                                    )
                                    // saveEventually queues the save so it can complete later,
                                    // including while the device is offline.
                                    saveEventually()
                                }
                        // The activity finishes and the toast shows once the report is queued;
                        // an error from the chain is shown instead.
                        finish()
                        Toast.makeText(this, R.string.your_report_has_been_sent, Toast.LENGTH_LONG).show()
                    }, { showError(it) })
        }
    }

    private fun uncheckOtherRadioButtons(radioButtonId: Int) {
        radioButtons.forEach { otherRadioButton ->
            if (otherRadioButton.id != radioButtonId) {
                // Matching by view id leaves the button that was just checked untouched.
                otherRadioButton.isChecked = false
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // Acting only when isChecked is true keeps the cascade short: the unchecks it causes call
        // this listener again with false and do nothing.
        if (isChecked) {
            uncheckOtherRadioButtons(buttonView.id)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityReportUserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbar)
        setBackArrow(binding.toolbar)

        setupRadioButtons()

        // If the extras or the id are missing, or the lookup fails, userInfo stays null.
        intent.extras?.let { bundle ->
            bundle.getString("userInfoId")?.let {
                UserInfo.find(it, GetCallback { userInfo: UserInfo?, e: ParseException? ->
                    if (e == null) {
                        this.userInfo = userInfo
                    }
                })
            }
        }

        // Failures are ignored, which leaves the portal field null.
        Application.instance.getPortal(GetCallback { portal, e ->
            if (e == null) {
                this@ReportUserActivity.portal = portal
            }
        })

        binding.content.sendButtonRelativeLayout.setOnClickListener {
            sendReport()
        }
    }
}
