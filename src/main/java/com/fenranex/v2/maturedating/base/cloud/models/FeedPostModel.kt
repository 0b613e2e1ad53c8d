package com.fenranex.v2.maturedating.base.cloud.models

/** News feed posts: the post types a push may name. */
class FeedPostModel {
    companion object {
        const val TYPE_TEXT = "text"
        const val TYPE_PHOTO = "photo"

        val types: Collection<String> = listOf(TYPE_TEXT, TYPE_PHOTO)
    }
}
