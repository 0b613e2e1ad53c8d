/*
 * Wraps one Blocked record as a row item for the blocked-users list.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users;

import com.fenranex.v2.maturedating.models.Blocked;

public class BlockedUserListItem {
    private Blocked blocked;

    public BlockedUserListItem(Blocked blocked) {
        this.blocked = blocked;
    }

    public Blocked getBlocked() {
        return blocked;
    }
}
