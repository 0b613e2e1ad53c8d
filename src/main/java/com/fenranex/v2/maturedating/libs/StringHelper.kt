package com.fenranex.v2.maturedating.libs

import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application

object StringHelper {

    /** "Yes" / "No" in the app's language; null stays null (not answered). */
    fun booleanToStringLocalized(value: Boolean?): String? = when (value) {
        null -> null
        true -> Application.instance.getString(R.string.yes)
        false -> Application.instance.getString(R.string.no)
    }
}
