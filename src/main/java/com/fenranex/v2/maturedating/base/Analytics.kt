/*
 * Sends one "login" app event through the application's AppEventsLogger, tagged with the sign-in
 * method and the user's gender in lower case; the Google and Facebook trackers differ only in the
 * method string.
 */
package com.fenranex.v2.maturedating.base

import android.os.Bundle
import com.fenranex.v2.maturedating.views.user.login.helper.LoginSuccessCallback

/**
 * App events about sign-ins, logged through [Application.facebookLogger].
 */
object Analytics {

    const val EVENT_LOGIN = "login"
    const val PARAM_METHOD = "method"
    const val PARAM_GENDER = "gender"

    /**
     * Returns the object itself, so Java callers can use the same getInstance() call they use for
     * other singletons.
     */
    fun getInstance(): Analytics = this

    fun trackGoogleLogin(gender: LoginSuccessCallback.Gender) = trackLogin("google", gender)

    fun trackFacebookLogin(gender: LoginSuccessCallback.Gender) = trackLogin("facebook", gender)

    private fun trackLogin(method: String, gender: LoginSuccessCallback.Gender) {
        val params = Bundle()
        params.putString(PARAM_METHOD, method)
        params.putString(PARAM_GENDER, gender.name.lowercase())
        Application.instance.facebookLogger.logEvent(EVENT_LOGIN, params)
    }
}
