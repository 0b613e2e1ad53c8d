/*
 * Wraps one UserInfo as a row item for the banned-users list.
 */
package com.fenranex.v2.maturedating.views.user.banned;

import com.fenranex.v2.maturedating.models.UserInfo;

public class BannedUserItem {

    private UserInfo userInfo;

    public BannedUserItem(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
