package com.fenranex.v2.maturedating.views.user.login.helper

import com.parse.ParseException

/**
 * Result of a sign-in attempt (Google, Facebook, email).
 */
interface LoginSuccessCallback {
    fun onSuccess(isNewUser: Boolean, gender: Gender)
    fun onError(e: ParseException?)

    enum class Gender { MALE, FEMALE, UNKNOWN }
}
