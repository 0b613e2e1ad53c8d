package com.fenranex.v2.maturedating.models

import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject

/**
 * A photo (public read, owner write): `file` and its `thumbnail`, its owner (`user`, `userInfo`),
 * `profile` when it belongs to the owner's profile gallery, or the `conversation` it was sent in.
 */
@ParseClassName("Photo")
class Photo : ParseObject() {

    var file: ParseFile?
        get() = getParseFile(KEY_FILE)
        set(value) = put(KEY_FILE, value!!)

    var thumbnail: ParseFile?
        get() = getParseFile(KEY_THUMBNAIL)
        set(value) = put(KEY_THUMBNAIL, value!!)

    val originalUrl: String?
        get() = file?.url

    /** The thumbnail's URL, or the original's when there is no thumbnail. */
    val thumbnailUrl: String?
        get() = thumbnail?.url ?: originalUrl

    companion object {
        const val KEY_FILE = "file"
        const val KEY_THUMBNAIL = "thumbnail"
        const val KEY_USER = "user"
        const val KEY_USER_INFO = "userInfo"
        const val KEY_PROFILE = "profile"
        const val KEY_CONVERSATION = "conversation"
    }
}
