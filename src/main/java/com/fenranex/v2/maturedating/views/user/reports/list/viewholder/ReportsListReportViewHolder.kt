/*
 * Holds the views of one row in the reports list. Each view is looked up once, by id, when the row
 * is created, so binding code can set them without repeating the lookups.
 */
package com.fenranex.v2.maturedating.views.user.reports.list.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.fenranex.v2.maturedating.R

/**
 * Every lookup runs in the constructor, so the inflated row layout must contain all six ids for
 * construction to succeed. The class is open so it can be subclassed.
 */
open class ReportsListReportViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val containerRelativeLayout: RelativeLayout = itemView.findViewById(R.id.containerRelativeLayout)
    val previewImageView: ImageView = itemView.findViewById(R.id.previewImageView)
    val titleTextView: TextView = itemView.findViewById(R.id.titleTextView)
    val descriptionTextView: TextView = itemView.findViewById(R.id.descriptionTextView)
    val typeTextView: TextView = itemView.findViewById(R.id.typeTextView)
    val createdAtTextView: TextView = itemView.findViewById(R.id.createdAtTextView)
}
