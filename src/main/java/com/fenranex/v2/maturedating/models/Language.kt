package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseObject

/** A language a portal speaks: `code` ("en", "es", ...). */
@ParseClassName("Language")
class Language : ParseObject() {

    val code: String
        get() = getString(KEY_CODE) ?: ""

    companion object {
        const val KEY_CODE = "code"
    }
}
