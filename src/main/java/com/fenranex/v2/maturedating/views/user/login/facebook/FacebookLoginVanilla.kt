// Sign-in stand-in for Facebook sign-in: the Facebook service is not available here, so login()
// answers through successCallback.onError. Email login (Parse) is the working way in.
package com.fenranex.v2.maturedating.views.user.login.facebook

import android.content.Intent
import com.fenranex.v2.maturedating.base.BaseActivity
import com.fenranex.v2.maturedating.views.user.login.helper.LoginSuccessCallback
import com.parse.ParseException

class FacebookLoginVanilla(private val activity: BaseActivity) {

    var successCallback: LoginSuccessCallback? = null

    fun login() {
        successCallback?.onError(ParseException(ParseException.OTHER_CAUSE, "Facebook sign-in is not available here"))
    }

    /** login() starts no activity, so no result of this sign-in ever arrives here. */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}
}
