/*
 * Models one row of the profile screen. It pairs a Type, which decides the row's layout and binder
 * in ProfileAdapter, with the user data the binders read. The fields are set only through the
 * constructors and have no setters.
 */
package com.fenranex.v2.maturedating.views.user.profile;

import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser;
import com.fenranex.v2.maturedating.models.User;
import com.fenranex.v2.maturedating.models.UserInfo;

public class ProfileItem {

    public enum Type {
        USER_INFO,
        USER_LATEST_TOPICS,
        USER_PROFILE_PHOTOS
    }

    private DiscoveryUser discoveryUser;

    private UserInfo userInfo;

    private User user;

    private ProfileItem.Type type;

    /**
     * Used when the row comes from a discovery result, so the discovery user is kept alongside the
     * user info.
     */
    public ProfileItem(DiscoveryUser discoveryUser, UserInfo userInfo, User user, Type type) {
        this.discoveryUser = discoveryUser;
        this.userInfo = userInfo;
        this.user = user;
        this.type = type;
    }

    public DiscoveryUser getDiscoveryUser() {
        return discoveryUser;
    }

    public ProfileItem.Type getType() {
        return type;
    }

    public User getUser() {
        return user;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * This variant leaves discoveryUser null, so getDiscoveryUser returns null for rows built with
     * it.
     */
    public ProfileItem(UserInfo userInfo, User user, Type type) {
        this.userInfo = userInfo;
        this.user = user;
        this.type = type;
    }

}
