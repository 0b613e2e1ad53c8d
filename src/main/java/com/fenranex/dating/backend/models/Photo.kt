package com.fenranex.dating.backend.models

/** A stored photo: its id, `thumbnail` and `original` files. */
data class Photo(
    val id: String?,
    val thumbnail: PhotoFile,
    val original: PhotoFile
)

/** A file by its URL. */
data class PhotoFile(val url: String)
