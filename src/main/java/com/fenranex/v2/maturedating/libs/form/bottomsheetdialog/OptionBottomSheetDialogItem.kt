package com.fenranex.v2.maturedating.libs.form.bottomsheetdialog

/**
 * One choice of an OptionsBottomSheetDialogFragment: icon (R.drawable) and tint (R.color).
 */
class OptionBottomSheetDialogItem(val id: Int, val iconRes: Int, val title: String, val colorRes: Int)
