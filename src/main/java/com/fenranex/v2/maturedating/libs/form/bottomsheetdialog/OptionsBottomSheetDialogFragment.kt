/*
 * newInstance stores the options and the callback in plain fields, and onCreateView reads them to
 * build one row per option in a vertical LinearLayout. Create the sheet through newInstance so
 * those fields are filled before the view is built.
 */
package com.fenranex.v2.maturedating.libs.form.bottomsheetdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.BaseActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * A bottom sheet listing options; tapping one closes the sheet and hands the option on.
 */
class OptionsBottomSheetDialogFragment : BottomSheetDialogFragment() {

    private var options: List<OptionBottomSheetDialogItem> = emptyList()
    private var onSelected: ((OptionBottomSheetDialogItem) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext())
        list.orientation = LinearLayout.VERTICAL
        // An empty option list gives an empty sheet.
        for (option in options) {
            // Inflating against list without attaching keeps the row's layout params; the row is
            // added below.
            val row = inflater.inflate(R.layout.content_option_bottom_sheet_item, list, false)
            val icon = row.findViewById<ImageView>(R.id.iconImageView)
            icon.setImageResource(option.iconRes)
            // colorRes is resolved to a color value and tints the icon.
            icon.setColorFilter(ContextCompat.getColor(requireContext(), option.colorRes))
            row.findViewById<TextView>(R.id.titleTextView).text = option.title
            row.setOnClickListener {
                // The sheet is dismissed first, then the callback runs with the tapped option.
                dismiss()
                onSelected?.invoke(option)
            }
            list.addView(row)
        }
        return list
    }

    companion object {
        fun newInstance(
            activity: BaseActivity,
            options: ArrayList<OptionBottomSheetDialogItem>,
            onSelected: (OptionBottomSheetDialogItem) -> Unit
        ): OptionsBottomSheetDialogFragment {
            val fragment = OptionsBottomSheetDialogFragment()
            fragment.options = options
            fragment.onSelected = onSelected
            return fragment
        }
    }
}
