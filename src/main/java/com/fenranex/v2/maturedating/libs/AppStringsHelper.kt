package com.fenranex.v2.maturedating.libs

import com.fenranex.v2.maturedating.R
import com.fenranex.v2.maturedating.base.Application
import com.fenranex.v2.maturedating.models.User

/** Texts built from app strings and user data. */
object AppStringsHelper {

    /** "<name> visited your profile" for the visitor. */
    fun getBodyForNewProfileVisited(user: User): CharSequence = getBodyForNewProfileVisit(user.displayName)

    fun getBodyForNewProfileVisit(displayName: String?): CharSequence {
        val app = Application.instance
        val name = if (displayName.isNullOrBlank()) app.getString(R.string.base_someone) else displayName
        return app.getString(R.string.base_name_visited_your_profile, name)
    }
}
