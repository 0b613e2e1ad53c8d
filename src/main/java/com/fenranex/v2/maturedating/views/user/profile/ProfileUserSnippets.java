/*
 * Helper for opening a user's profile screen. When no user is logged in, it passes null to the
 * success callback and returns at once.
 */
package com.fenranex.v2.maturedating.views.user.profile;

import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.interfaces.SuccessCallback;
import com.fenranex.v2.maturedating.models.User;
import com.fenranex.v2.maturedating.models.UserInfo;

public class ProfileUserSnippets {

    public static void goToProfileUser(
            BaseActivity activity,
            User profileUserFromCache,
            UserInfo profileUserInfoFromUser,
            final SuccessCallback successCallback) {

        // The logged-in check runs before anything else, so the callback's null result marks the
        // not-logged-in case.
        if (!User.Companion.isLogged()) {
            successCallback.success(null);
            return;
        }

    }
}
