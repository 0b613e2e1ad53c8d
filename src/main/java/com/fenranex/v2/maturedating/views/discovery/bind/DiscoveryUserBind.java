/*
 * A static helper the discovery adapter calls for each user cell. It reads the DiscoveryUser from
 * the given DiscoveryItem and writes its photo, name and tap handler into the holder.
 */
package com.fenranex.v2.maturedating.views.discovery.bind;

import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser;
import com.fenranex.v2.maturedating.libs.Image;
import com.fenranex.v2.maturedating.views.discovery.DiscoveryAdapter;
import com.fenranex.v2.maturedating.views.discovery.DiscoveryItem;
import com.fenranex.v2.maturedating.views.discovery.viewholder.DiscoveryUserViewHolder;

/**
 * Fills a discovery cell: photo, "name, age", and the tap that reports the user.
 */
public class DiscoveryUserBind {

    public static void onBind(BaseActivity activity, DiscoveryUserViewHolder holder, int position, DiscoveryItem item,
                              DiscoveryAdapter.OnItemClickListener onItemClickListener) {
        DiscoveryUser discoveryUser = item.getDiscoveryUser();

        Image.INSTANCE.load(activity, discoveryUser.getProfilePhotoThumbnailUrl(), holder.mPhotoImageView);

        // A null name becomes empty. Example: "Anna" aged 52 gives "Anna, 52", and a null name
        // aged 52 gives ", 52".
        String name = discoveryUser.getDisplayName() == null ? "" : discoveryUser.getDisplayName();
        if (discoveryUser.getAge() != null) {
            name = name + ", " + discoveryUser.getAge();
        }
        holder.mDisplayNameTextView.setText(name);

        holder.mContainer.setOnClickListener(v -> {
            // The listener is optional; with null, taps do nothing. The user is captured at bind
            // time.
            if (onItemClickListener != null) {
                onItemClickListener.onClick(discoveryUser);
            }
        });
    }
}
