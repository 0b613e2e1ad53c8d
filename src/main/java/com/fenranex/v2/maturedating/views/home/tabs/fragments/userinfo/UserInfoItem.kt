package com.fenranex.v2.maturedating.views.home.tabs.fragments.userinfo

import com.fenranex.v2.maturedating.models.User
import com.fenranex.v2.maturedating.models.UserInfo

/**
 * A row of the account menu: the header (user), a separator, or a menu entry with its id.
 */
class UserInfoItem private constructor(
    val type: Type,
    val id: Int,
    val iconRes: Int,
    val title: String?,
    val userInfo: UserInfo?,
    val user: User?
) {
    enum class Type { HEADER, SEPARATOR, MENU }

    constructor(userInfo: UserInfo?, user: User?) : this(Type.HEADER, 0, 0, null, userInfo, user)

    constructor() : this(Type.SEPARATOR, 0, 0, null, null, null)

    constructor(id: Int, iconRes: Int, title: String) : this(Type.MENU, id, iconRes, title, null, null)
}
