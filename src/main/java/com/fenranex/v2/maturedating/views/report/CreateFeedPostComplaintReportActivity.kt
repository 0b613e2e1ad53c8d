/*
 * Shows a list of complaint reasons for one feed post and sends the chosen one to the backend
 * through ReportController. Callers start it with open(), which puts the post id in the intent.
 * onCreate builds the list, and a tap on an option maps its id back to a
 * FeedPostComplaintReportReason and calls submitReport. The "other problem" option first asks for
 * free text in a dialog and sends that text as the comment. On success the screen closes; on
 * failure it logs the error and stays open.
 */
package com.fenranex.v2.maturedating.views.report

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.backend.type.FeedPostComplaintReportReason
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ReportController
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreateFeedPostComplaintReportActivity : BaseActivity() {

    /**
     * Both views are assigned in onCreate and must not be touched before it runs.
     */
    private lateinit var adapter: SettingsAdapter
    private lateinit var recyclerView: RecyclerView
    /**
     * Reading the extra is deferred to the first call, by which time the activity's intent is set;
     * the value is then cached for later reports.
     */
    private val feedPostIdLazy = lazy(FeedPostIdProvider())

    private val itemClickListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(id: Int, viewHolder: SettingsOptionViewHolder) {

            // Each id here must match one given to a list item in addReportOptions; any other id,
            // such as an item with no id, is ignored.
            when (id) {
                ID_REPORT_ITS_ANNOYING_OR_BAD_TASTE -> {
                    submitReport(FeedPostComplaintReportReason.ITS_ANNOYING_OR_BAD_TASTE)
                }
                ID_REPORT_ITS_PORNOGRAPHY -> {
                    submitReport(FeedPostComplaintReportReason.ITS_PORNOGRAPHY)
                }
                ID_REPORT_PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL -> {
                    submitReport(FeedPostComplaintReportReason.PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL)
                }
                ID_REPORT_ITS_FAKE_OR_FALSE_NEWS -> {
                    submitReport(FeedPostComplaintReportReason.ITS_FAKE_OR_FALSE_NEWS)
                }
                ID_REPORT_OTHER_PROBLEM -> {

                    // Only this reason opens a text dialog, and the entered text becomes the
                    // report comment.
                    DialogHelper.showInsertTextDialog(
                        activity,
                        getString(R.string.report),
                        getString(R.string.send_report),
                        object : DialogHelper.OnSimpleInsertTextClickListener {
                            override fun onMessageInserted(body: String) {
                                submitReport(FeedPostComplaintReportReason.OTHER_PROBLEM, body)
                            }

                            // Cancelling sends no report and leaves the screen open.
                            override fun onCancel() {

                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * The comment is null for every reason except OTHER_PROBLEM. The post id must be in the
     * intent, which open() ensures; if it is missing, the !! throws before any request is made.
     */
    private fun submitReport(reason: FeedPostComplaintReportReason, comment: String? = null) {
        // The request runs on an IO thread, and both callbacks run on the main thread so they can
        // close the screen, show the toast or show the error.
        addDisposable(
            ReportController
                .createFeedPostComplaintReport(
                    getFeedPostId()!!,
                    reason,
                    comment
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    NoErrorLogger.instance(it)
                    // The screen closes and the toast shows once the request succeeds.
                    finish()
                    DialogHelper.showToast(
                        activity,
                        getString(R.string.your_report_has_been_sent),
                        false
                    )
                }, {
                    // On failure the activity stays open, so the user can pick a reason again.
                    ErrorLogger.instance(it)
                    showError(it)
                })
        )
    }

    private fun getFeedPostId(): String? {
        return feedPostIdLazy.value
    }

    /**
     * Supplies the lazy value: the post id that open() stored under EXTRA_FEED_POST_ID, or null if
     * it is absent.
     */
    private inner class FeedPostIdProvider : (() -> String?) {
        override fun invoke(): String? {
            return intent.getStringExtra(EXTRA_FEED_POST_ID)
        }
    }

    /**
     * Items appear in the order they are added, with the category header first; the last option
     * has no example line.
     */
    private fun addReportOptions() {

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.CATEGORY,
                getString(R.string.choose_the_reason_for_your_report)
            )
        )

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ID_REPORT_ITS_ANNOYING_OR_BAD_TASTE,
                getString(R.string.report_its_annoying_or_bad_taste),
                getString(R.string.report_its_annoying_or_bad_taste_example)
            )
        )

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ID_REPORT_ITS_PORNOGRAPHY,
                getString(R.string.report_its_pornography),
                getString(R.string.report_its_pornography_example)
            )
        )

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ID_REPORT_PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL,
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal),
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal_example)
            )
        )

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ID_REPORT_ITS_FAKE_OR_FALSE_NEWS,
                getString(R.string.report_its_fake_or_false_news),
                getString(R.string.report_its_fake_or_false_news_example)
            )
        )

        adapter.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ID_REPORT_OTHER_PROBLEM,
                getString(R.string.other_problem)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById(R.id.report_recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(this, recyclerView)
        // The listener is attached before the items are added, so every option is clickable as
        // soon as it is shown.
        adapter.setOnItemClickListener(itemClickListener)
        recyclerView.adapter = adapter

        addReportOptions()
    }

    companion object {

        private const val EXTRA_FEED_POST_ID = "feedPostId"

        private const val ID_REPORT_ITS_ANNOYING_OR_BAD_TASTE = 1501
        private const val ID_REPORT_ITS_PORNOGRAPHY = 1502
        private const val ID_REPORT_PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL = 1503
        private const val ID_REPORT_ITS_FAKE_OR_FALSE_NEWS = 1504
        private const val ID_REPORT_OTHER_PROBLEM = 1505

        /**
         * This is the only place in this code that writes the extra that getFeedPostId reads.
         */
        fun open(activity: BaseActivity, feedPostId : String) {
            val intent = Intent(activity, CreateFeedPostComplaintReportActivity::class.java)
            intent.putExtra(EXTRA_FEED_POST_ID, feedPostId)
            activity.startActivity(intent)
        }
    }
}
