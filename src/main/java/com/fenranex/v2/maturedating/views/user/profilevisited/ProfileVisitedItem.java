/*
 * Wraps one ProfileVisit so ProfileVisitedAdapter can bind it as a list row.
 */
package com.fenranex.v2.maturedating.views.user.profilevisited;

import com.fenranex.dating.backend.models.ProfileVisit;

public class ProfileVisitedItem {

    private ProfileVisit profileVisit;

    public ProfileVisitedItem(ProfileVisit profileVisit) {
        this.profileVisit = profileVisit;
    }

    public ProfileVisit getProfileVisited() {
        return profileVisit;
    }

}
