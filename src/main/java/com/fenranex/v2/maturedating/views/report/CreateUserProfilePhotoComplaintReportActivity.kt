/*
 * Shows a list of reasons for reporting another user's profile photo and sends the chosen reason
 * to the server through ReportController. open() puts the target user id and the photo id into the
 * intent. onCreate builds the list and attaches the click listener. A click maps the item id to a
 * UserProfilePhotoComplaintReportReason and calls sendReport. Four reasons are sent at once with
 * no body; OTHER_PROBLEM first asks for free text in a dialog and sends that text as the body.
 */
package com.fenranex.v2.maturedating.views.report

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.backend.type.UserProfilePhotoComplaintReportReason
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.base.cloud.ReportController
import com.fenranex.v2.maturedating.libs.DialogHelper
import com.fenranex.v2.maturedating.views.user.settings.SettingsAdapter
import com.fenranex.v2.maturedating.views.user.settings.SettingsItem
import com.fenranex.v2.maturedating.views.user.settings.viewholder.SettingsOptionViewHolder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CreateUserProfilePhotoComplaintReportActivity : BaseActivity() {
    companion object{
        /**
         * Both extras are required, because sendReport dereferences them with !!. If this screen
         * is started any other way, the first report throws a NullPointerException instead of
         * sending.
         */
        fun open(activity:BaseActivity,targetUserInfoId:String,photoId:String){
            activity.startActivity(Intent(activity, CreateUserProfilePhotoComplaintReportActivity::class.java).apply {
                putExtra("targetUserInfoId",targetUserInfoId)
                putExtra("photoId",photoId)
            })
        }
        /**
         * These item ids are shared by addOptions and itemClickListener. The click handler matches
         * only on these values, so each id must stay unique and be the same on both sides.
         */
        private const val ANNOYING_OR_BAD_TASTE_ID = 1501
        private const val PORNOGRAPHY_ID = 1502
        private const val VIOLENCE_ID = 1503
        private const val FAKE_NEWS_ID = 1504
        private const val OTHER_PROBLEM_ID = 1505
    }
    /**
     * Both are set in onCreate and then used with !!. addOptions and the listener therefore work
     * only after onCreate has assigned them.
     */
    private var recyclerView: RecyclerView? = null
    private var adapter: SettingsAdapter? = null

    /**
     * Evaluated on first access, which happens inside sendReport, so the intent is read once per
     * activity instance and then cached. A missing extra gives null here.
     */
    private val targetUserInfoId by lazy { intent.getStringExtra("targetUserInfoId") }
    private val photoId by lazy { intent.getStringExtra("photoId") }
    
    /**
     * Item clicks call this. The request runs on an io thread; the screen closes with a toast once
     * the server accepts the report, and a failure is shown.
     */
    internal fun sendReport(reason: UserProfilePhotoComplaintReportReason, body: String?) {
        // Both ids are forced non-null at this point. body is null for every reason except
        // OTHER_PROBLEM, where it holds the text typed in the dialog.
        ReportController.createUserProfilePhotoComplaintReport(targetUserInfoId!!,reason,photoId!!,body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .apply {
                    // The subscription is registered through BaseActivity's addDisposable; this
                    // class keeps no reference of its own to the running request.
                    addDisposable(
                            subscribe(
                                    {
                                        Log.e("NoError ============>", it.toString())
                                        // Success is the only path that closes the screen.
                                        finish()
                                        DialogHelper.showToast(
                                                getActivity(),
                                                getString(R.string.your_report_has_been_sent),
                                                false
                                        )
                                    },
                                    {
                                        Log.e("Error ============>", it.toString())
                                        // On failure the error is shown and the list stays open,
                                        // so the user can pick a reason again.
                                        showError(it)
                                    }
                            )
                    )
                }
    }

    /**
     * Fills the adapter in display order: one CATEGORY header, then five OPTION_SUB_MENU rows,
     * each tagged with one of the ids above. Rows appear in the order they are added.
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
                )
        )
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
                )
        )
        adapter!!.addItem(
                SettingsItem(
                        SettingsItem.Type.OPTION_SUB_MENU,
                        FAKE_NEWS_ID,
                        getString(R.string.report_its_fake_or_false_news),
                        getString(R.string.report_its_fake_or_false_news_example)
                )
        )
        // This is the only row built without an example line. It uses the constructor that takes a
        // title and no subtitle.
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
        // The adapter has to exist before addOptions runs, because addOptions adds items straight
        // to it through adapter!!.
        recyclerView = findViewById(R.id.report_recycler_view)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        adapter = SettingsAdapter(this, recyclerView!!)
        adapter!!.setOnItemClickListener(itemClickListener)
        recyclerView!!.adapter = adapter
        addOptions()
    }

    /**
     * This property is initialized when the activity object is constructed, before onCreate. It is
     * therefore already non-null when onCreate registers it, even though it is declared below
     * onCreate.
     */
    private val itemClickListener = object : SettingsAdapter.OnItemClickListener {
        override fun onItemClick(itemId: Int, viewHolder: SettingsOptionViewHolder) {
            when (itemId) {
                ANNOYING_OR_BAD_TASTE_ID -> sendReport(
                        UserProfilePhotoComplaintReportReason.ITS_ANNOYING_OR_BAD_TASTE,
                        null
                )
                PORNOGRAPHY_ID -> sendReport(
                        UserProfilePhotoComplaintReportReason.ITS_PORNOGRAPHY,
                        null
                )
                VIOLENCE_ID -> sendReport(
                        UserProfilePhotoComplaintReportReason.PROMOTES_VIOLENCE_OR_DAMAGE_TO_A_PERSON_OR_AN_ANIMAL,
                        null
                )
                FAKE_NEWS_ID -> sendReport(
                        UserProfilePhotoComplaintReportReason.ITS_FAKE_OR_FALSE_NEWS,
                        null
                )
                // Opens a text dialog. Only onMessageInserted sends a report, and it passes the
                // typed text as the body; cancelling sends nothing and leaves the list open.
                OTHER_PROBLEM_ID -> {
                    DialogHelper.showInsertTextDialog(
                            getActivity(),
                            getString(R.string.report),
                            getString(R.string.send_report),
                            object : DialogHelper.OnSimpleInsertTextClickListener {
                                override fun onMessageInserted(body: String) {
                                    sendReport(
                                            UserProfilePhotoComplaintReportReason.OTHER_PROBLEM,
                                            body
                                    )
                                }

                                override fun onCancel() {}
                            }
                    )
                }
            }
        }
    }
}
