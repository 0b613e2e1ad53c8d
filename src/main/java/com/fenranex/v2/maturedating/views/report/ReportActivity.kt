/*
 * Shows the same reason list for reporting a topic and saves the chosen reason as a Report object.
 * openTopic puts the topic id in the intent; onCreate reads it into topicId and fills the list. A
 * click turns the item id into a reason string and passes it to sendTopicReport. That method
 * fetches the portal from Application, initialises a Report with the portal, reason, body and
 * topicId, and saves the report in the background. Here the reasons are plain strings rather than
 * an enum.
 */
package com.fenranex.v2.maturedating.views.report

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.parse.GetCallback
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.models.Portal
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder

class ReportActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null
    /**
     * Read from the intent in onCreate. It is null if the activity was started without a topicId
     * extra, and it is passed on to the report unchanged.
     */
    private var topicId: String? = null

    /**
     * Created during construction, so it already exists when onCreate registers it with the
     * adapter.
     */
    private val itemClickListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(itemId: Int, viewHolder: SettingsOptionViewHolder) {
            when (itemId) {

                // Each fixed reason is sent as a literal string with a null body.
                ANNOYING_OR_BAD_TASTE_ID -> {
                    sendTopicReport("itsAnnoyingOrBadTaste", null)
                }
                PORNOGRAPHY_ID -> {
                    sendTopicReport("itsPornography", null)
                }
                VIOLENCE_ID -> {
                    sendTopicReport("promotesViolenceOrDamageToAPersonOrAnAnimal", null)
                }
                FAKE_NEWS_ID -> {
                    sendTopicReport("itsFakeOrFalseNews", null)
                }
                // This is the only branch that supplies a body, taken from the typed text.
                // Cancelling the dialog sends nothing.
                OTHER_PROBLEM_ID -> {
                    DialogHelper.showInsertTextDialog(
                        getActivity(),
                        getString(R.string.report),
                        getString(R.string.send_report),
                        object : DialogHelper.OnSimpleInsertTextClickListener {
                            override fun onMessageInserted(body: String) {
                                sendTopicReport("otherProblem", body)
                            }

                            override fun onCancel() {

                            }
                        })
                }

            }
        }
    }


    internal fun sendTopicReport(reason: String, body: String?) {
        // The portal is fetched asynchronously, then the report is saved. Only once it is saved
        // does the activity close and the toast show; an error at either step is shown instead.
        Application.getInstance().getPortal(GetCallback<Portal> { portal, e ->
            if (e == null) {
                // A new Report is built on every call, so picking a reason twice creates two
                // separate reports.
                val report = Report()
                // body is null for every reason except otherProblem, and topicId can be null if no
                // extra was given.
                report.initTopicComplaint(portal, reason, body, topicId)
                report.saveInBackground { saveError ->
                    if (saveError == null) {
                        finish()
                        DialogHelper.showToast(
                            getActivity(),
                            getString(R.string.your_report_has_been_sent),
                            false
                        )
                    } else showError(saveError)
                }
            } else showError(e)
        })
    }

    /**
     * Builds the same header and rows, with the same ids, as the photo report screen. The ids must
     * match the branches in itemClickListener for a click to do anything.
     */
    private fun addOptions() {
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.CATEGORY,
                getString(R.string.choose_the_reason_for_your_report)
            )
        )
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                ANNOYING_OR_BAD_TASTE_ID,
                getString(R.string.report_its_annoying_or_bad_taste),
                getString(R.string.report_its_annoying_or_bad_taste_example)
            ))
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                PORNOGRAPHY_ID,
                getString(R.string.report_its_pornography),
                getString(R.string.report_its_pornography_example)
            )
        )
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                VIOLENCE_ID,
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal),
                getString(R.string.report_promotes_violence_or_damage_to_a_person_or_an_animal_example)
            ))
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                FAKE_NEWS_ID,
                getString(R.string.report_its_fake_or_false_news),
                getString(R.string.report_its_fake_or_false_news_example)
            ))
        adapter!!.addItem(
            SettingsItem(
                SettingsItem.Type.OPTION_SUB_MENU,
                OTHER_PROBLEM_ID,
                getString(R.string.other_problem)
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(
                this
            )
            setBackArrow(
                this
            )
        }
        recyclerView = findViewById(R.id.report_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(this, recyclerView!!)
        adapter!!.setOnItemClickListener(itemClickListener)
        recyclerView!!.adapter = adapter
        // Read in onCreate, so it is set before any row can be clicked.
        topicId = intent.getStringExtra("topicId")
        addOptions()
    }

    companion object {

        /**
         * These ids link each row built in addOptions to its branch in itemClickListener. Only
         * their distinctness and that match matter.
         */
        private const val ANNOYING_OR_BAD_TASTE_ID = 1501
        private const val PORNOGRAPHY_ID = 1502
        private const val VIOLENCE_ID = 1503
        private const val FAKE_NEWS_ID = 1504
        private const val OTHER_PROBLEM_ID = 1505

        /**
         * Of the code shown, this is the only entry point that supplies the topicId extra.
         */
        fun openTopic(activity: BaseActivity, topicId: String) {
            val intent = Intent(activity, ReportActivity::class.java)

            intent.putExtra("topicId", topicId)
            activity.startActivity(intent)
        }

    }
}
