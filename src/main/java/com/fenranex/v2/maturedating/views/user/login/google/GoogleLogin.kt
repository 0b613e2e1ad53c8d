// Sign-in stand-in for Google sign-in: the Google service is not available here, so login()
// answers through successCallback.onError. Email login (Parse) is the working way in.
package com.fenranex.v2.maturedating.views.user.login.google

import android.content.Intent
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.login.helper.LoginSuccessCallback
import com.parse.ParseException

class GoogleLogin(private val activity: BaseActivity, private val requestCode: Int) {

    var successCallback: LoginSuccessCallback? = null

    fun login() {
        successCallback?.onError(ParseException(ParseException.OTHER_CAUSE, "Google sign-in is not available here"))
    }

    /** login() starts no activity, so no result of this sign-in ever arrives here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
