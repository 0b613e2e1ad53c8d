/*
 * Adapter for the profile screen's rows, built on the native ad recycler adapter through its child
 * hooks. Each ProfileItem's Type picks a view type number. That number picks the layout and view
 * holder to create. Binding then sends user info and photo rows to their singleton binders, along
 * with the activity, the adapter and the item's user. Type codes must agree between
 * getChildItemViewType and onCreateChildViewHolder: 1000 is user info, 1001 is latest topics and
 * 1002 is photos.
 */
package com.fenranex.v2.maturedating.views.user.profile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.libs.ads.recylerview.NativeAdLinearRecyclerViewAdapter;
import com.fenranex.v2.maturedating.views.user.profile.bind.ProfileUserInfoBind;
import com.fenranex.v2.maturedating.views.user.profile.bind.ProfileUserPhotosBind;
import com.fenranex.v2.maturedating.views.user.profile.viewholder.ProfileUserInfoViewHolder;
import com.fenranex.v2.maturedating.views.user.profile.viewholder.ProfileUserLatestTopicsViewHolder;
import com.fenranex.v2.maturedating.views.user.profile.viewholder.ProfileUserPhotosViewHolder;

public class ProfileAdapter extends NativeAdLinearRecyclerViewAdapter {

    public ProfileAdapter(
            BaseActivity activity, RecyclerView recyclerView) {
        super(
                activity, recyclerView);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any exception thrown while binding, including a failed cast, is caught and logged. The
        // row is then left as it was, so the list keeps scrolling.
        try {
            // The position indexes the adapter's item list, which is expected to hold only
            // ProfileItem objects at content positions.
            ProfileItem item = (ProfileItem) getItems().get(position);
            if (item.getType() == ProfileItem.Type.USER_INFO) {
                // The user info binder also gets the RecyclerView and this adapter, so it can work
                // on the list beyond this one row.
                ProfileUserInfoBind.INSTANCE.onBind(
                        getActivity(),
                        getRecyclerView(),
                        this,
                        item,
                        item.getUser(),
                        (ProfileUserInfoViewHolder) holder);
            } else if (item.getType() == ProfileItem.Type.USER_PROFILE_PHOTOS) {
                ProfileUserPhotosBind.INSTANCE.onBind(
                        getActivity(),
                        this,
                        (ProfileUserPhotosViewHolder) holder,
                        item.getUser());
            }

        } catch (Exception e) {
            // Only the message is logged, not the stack trace, and the message may be null.
            Logger.error(e.getMessage());
        }
    }

    /**
     * Maps an item's Type to a view type code. USER_LATEST_TOPICS and any other unmatched Type
     * fall to 1001. For example, a USER_LATEST_TOPICS item gets 1001, gets the latest topics
     * holder, and then matches neither branch in onBindChildViewHolder.
     */
    @Override
    public int getChildItemViewType(int position) {
        ProfileItem item = (ProfileItem) getItems().get(position);
        if (item.getType() == ProfileItem.Type.USER_INFO) {
            return 1000;
        } else if (item.getType() == ProfileItem.Type.USER_PROFILE_PHOTOS) {
            return 1002;
        } else {
            return 1001;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        View view = null;
        // Codes 1001 and 1002 are tested first. Every other code, 1000 included, falls through to
        // the user info layout.
        if(viewType == 1001) {
            view =
                    LayoutInflater.from(parent.getContext())
                            .inflate(
                                    R.layout.content_profile_item_latest_topics,
                                    parent,
                                    false);

            // Each layout is inflated with attachToRoot false, because RecyclerView attaches the
            // row itself.
            vh = new ProfileUserLatestTopicsViewHolder(view);
        }

        else if(viewType == 1002) {
            view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.content_profile_item_photos, parent, false);
            vh = new ProfileUserPhotosViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.content_profile_item_user_info, parent, false);
            vh = new ProfileUserInfoViewHolder(view);
        }
        return vh;
    }
}
