/*
 * Renders every list item as a Report row with a single view type. The holder is inflated from
 * content_reports_list_item_report, and binding reads the report's fields and its included target
 * UserInfo.
 */
package com.fenranex.v2.maturedating.views.user.reports.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.libs.Image
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter
import com.fenranex.v2.maturedating.models.Report
import com.fenranex.v2.maturedating.models.UserInfo
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity
import com.fenranex.v2.maturedating.views.user.reports.list.viewholder.ReportsListReportViewHolder

/**
 * Report rows: the reported user (or the report type when it is about no user), its type and
 * reason, its text and when it was sent; a tap opens the reported user's profile.
 */
class ReportsListAdapter(activity: BaseActivity, recyclerView: RecyclerView) :
    FullLinearRecyclerViewAdapter(activity, recyclerView) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ReportsListReportViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.content_reports_list_item_report, parent, false)
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ReportsListReportViewHolder
        // Each item is cast to Report, so the list must hold only Reports, as ReportsListActivity
        // supplies them.
        val report = getItems()[position] as Report
        val target = report.getParseObject(Report.KEY_TARGET_USER_INFO) as UserInfo?
        val type = report.getString(Report.KEY_TYPE)
        holder.titleTextView.text = target?.displayName ?: type
        // A null type or reason is dropped before joining. Both give "type · reason", a single one
        // shows alone, and neither gives empty text.
        holder.typeTextView.text = listOfNotNull(type, report.getString(Report.KEY_REASON)).joinToString(" · ")
        holder.descriptionTextView.text = report.getString(Report.KEY_BODY)
        holder.createdAtTextView.text = report.createdAt?.let { Application.instance.prettyTime?.format(it) }
        // The thumbnail is read only when the photo's data is available, as the query's include
        // provides. Otherwise null is passed to Image.loadCircle.
        Image.loadCircle(activity, target?.profilePhoto?.takeIf { it.isDataAvailable }?.thumbnailUrl, holder.previewImageView)
        holder.containerRelativeLayout.setOnClickListener {
            // A report with no target user does nothing on tap.
            target?.let { NewProfileActivity.openByUserInfoId(activity, it.objectId) }
        }
    }
}
