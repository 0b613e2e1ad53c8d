/*
 * Fills one banned-user row with the display name, a circular profile thumbnail, and a tap handler
 * that opens that user's profile.
 */
package com.fenranex.v2.maturedating.views.user.banned.bind;

import android.view.View;

import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Image;
import com.fenranex.v2.maturedating.models.UserInfo;
import com.fenranex.v2.maturedating.views.user.banned.BannedUsersListAdapter;
import com.fenranex.v2.maturedating.views.user.banned.viewholder.BannedUserItemViewHolder;
import com.fenranex.v2.maturedating.views.user.newprofile.NewProfileActivity;

public class BannedUserItemBind {

    /**
     * Exceptions propagate to the adapter, which logs them; a throw at any step skips the steps
     * after it, so the tap handler is set only when the name and image steps succeed.
     */
    public static void onBind(final BaseActivity activity, BannedUsersListAdapter adapter, BannedUserItemViewHolder holder, final UserInfo userInfo, final int position) throws Exception {
        String displayName = userInfo.getUser().getDisplayName();
        holder.mDisplayNameTextView.setText(displayName);

        Image.INSTANCE.loadCircle(activity, userInfo.getUser().getProfilePhoto().getThumbnailUrl(), holder.mProfilePhotoImageView);

        // userInfo is final so the click listener can capture it.
        holder.mContainerRelativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewProfileActivity.Companion.open(activity, userInfo);
            }
        });
    }
}
