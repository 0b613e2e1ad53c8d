/*
 * Shows the reasons a conversation can be reported for and sends the chosen one to the server.
 * open() passes the target user info id and the conversation id as intent extras, which the
 * activity reads lazily when a report is sent. onCreate builds the list through SettingsAdapter,
 * and the click listener maps each option id to a ConversationComplaintReportReason. Only the
 * "other" option first asks for text in a dialog and sends it along; the other four send null. The
 * request runs on the io scheduler, its result is handled on the main thread, and the subscription
 * is handed to addDisposable.
 */
package com.fenranex.v2.maturedating.views.report

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.backend.type.ConversationComplaintReportReason
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ReportController
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreateConversationComplaintReportActivity : BaseActivity() {

    private var recyclerView : RecyclerView? = null
    private var settingsAdapter: SettingsAdapter? = null

    /**
     * Read on first use, not in onCreate, so the intent is already set; the value is null if the
     * extra was not put.
     */
    private val targetUserInfoId: String? by lazy { intent.getStringExtra("targetUserInfoId") }

    private val conversationId: String? by lazy { intent.getStringExtra("conversationId") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_report)
        val toolbar : Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        setBackArrow(toolbar)

        recyclerView = findViewById<RecyclerView>(R.id.report_recycler_view)
        // The layout manager is set before the adapter, so the list can lay out its rows as soon
        // as the adapter is attached.
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))

        settingsAdapter = SettingsAdapter(this, recyclerView!!)

        settingsAdapter!!.setOnItemClickListener(mOnItemClickListener)

        recyclerView!!.setAdapter(settingsAdapter)

        addSettingsItems()
    }

    /**
     * Matches the clicked id against the five option constants; an id that matches none of them,
     * such as one from the header row, does nothing.
     */
    private val mOnItemClickListener = object : SettingsAdapter.OnItemClickListener{
        override fun onItemClick(clickedItemId: Int, viewHolder: SettingsOptionViewHolder) {
            if(clickedItemId == annoyingOptionId) {
                sendReport(ConversationComplaintReportReason.ITS_ANNOYING_OR_BAD_TASTE, null)
            } else if(clickedItemId == pornographyOptionId) {
                sendReport(ConversationComplaintReportReason.ITS_PORNOGRAPHY, null)
            } else if(clickedItemId == violenceOptionId) {
                sendReport(ConversationComplaintReportReason.PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL, null)
            } else if(clickedItemId == fakeNewsOptionId) {
                sendReport(ConversationComplaintReportReason.ITS_FAKE_OR_FALSE_NEWS, null)
            } else if(clickedItemId == otherOptionId) {
                // Only this option opens a dialog; the typed body becomes the otherProblem text,
                // and cancelling sends nothing.
                DialogHelper.showInsertTextDialog(activity,
                    getString(R.string.report),
                    getString(R.string.send_report),
                    object : DialogHelper.OnSimpleInsertTextClickListener {
                        override fun onMessageInserted(body: String) {
                            // Only this reason carries free text; every other reason passes null
                            // as otherProblem.
                            sendReport(ConversationComplaintReportReason.OTHER_PROBLEM, body)
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }

    }

    fun sendReport(reason: ConversationComplaintReportReason, otherProblem: String?) {
        // The `!!` throws if either extra is missing; open() always supplies both. The activity
        // closes and the toast shows once the request succeeds; a failure is shown instead.
        addDisposable(ReportController.createConversationComplaintReport(targetUserInfoId!!,
                reason,
                conversationId!!,
                otherProblem)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result -> Log.e("NoError ============>", "$result")
                    // finish() only schedules the close, so the activity is still usable as the
                    // context of the toast on the next line.
                    finish()
                    DialogHelper.showToast(activity, getString(R.string.your_report_has_been_sent), false)
                }, { e -> showError(e) }))
    }

    companion object {

        /**
         * Each value must differ from every other item id in the adapter, since the listener tells
         * options apart by clickedItemId alone.
         */
        private const val annoyingOptionId = 1501
        private const val pornographyOptionId = 1502
        private const val violenceOptionId = 1503
        private const val fakeNewsOptionId = 1504
        private const val otherOptionId = 1505

        /**
         * Both ids are non-null here, which is what the `!!` in sendReport relies on.
         */
        fun open(activity: BaseActivity, targetUserInfoId: String, conversationId: String) {
            val intent = Intent(activity, CreateConversationComplaintReportActivity::class.java)
            intent.putExtra("targetUserInfoId", targetUserInfoId)
            intent.putExtra("conversationId", conversationId)
            activity.startActivity(intent)
        }
    }

    /**
     * Items appear in the order they are added: the category header first, then the five options.
     */
    private fun addSettingsItems() {
        settingsAdapter!!.addItem(SettingsItem(SettingsItem.Type.CATEGORY, getString(R.string.choose_the_reason_for_your_report)))
        settingsAdapter!!.addItem(
            SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, annoyingOptionId, getString(R.string.report_its_annoying_or_bad_taste),
                getString(R.string.report_its_annoying_or_bad_taste_example)))
        settingsAdapter!!.addItem(
            SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, pornographyOptionId, getString(R.string.report_its_pornography),
                getString(R.string.report_its_pornography_example))
        )
        settingsAdapter!!.addItem(
            SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, violenceOptionId, getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal),
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal_example))
        )

        settingsAdapter!!.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, fakeNewsOptionId, getString(R.string.report_its_fake_or_false_news),
                getString(R.string.report_its_fake_or_false_news_example)))
        // The "other" option uses the constructor without an example line, so it shows only its
        // title.
        settingsAdapter!!.addItem(SettingsItem(SettingsItem.Type.OPTION_SUB_MENU, otherOptionId, getString(R.string.other_problem)))
    }

}
