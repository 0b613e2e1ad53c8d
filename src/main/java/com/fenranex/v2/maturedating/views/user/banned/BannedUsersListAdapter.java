/*
 * Adapts BannedUserItem rows to a RecyclerView on top of FullLinearRecyclerViewAdapter.
 * getBindItems wraps fetched UserInfo objects into items, onCreateViewHolder inflates a row and
 * caches its views, and onBindViewHolder hands each item to BannedUserItemBind.
 */
package com.fenranex.v2.maturedating.views.user.banned;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter;
import com.fenranex.v2.maturedating.models.UserInfo;
import com.fenranex.v2.maturedating.views.user.banned.bind.BannedUserItemBind;
import com.fenranex.v2.maturedating.views.user.banned.viewholder.BannedUserItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BannedUsersListAdapter extends FullLinearRecyclerViewAdapter {

    public BannedUsersListAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public static List<BannedUserItem> getBindItems(List<UserInfo> bannedUsersList) {

        List<BannedUserItem> bindItems = new ArrayList<>();

        // A null result yields an empty list rather than an exception, so callers can pass it
        // straight to the adapter.
        if (bannedUsersList == null)
            return bindItems;

        for (UserInfo userInfo : bannedUsersList) {
            bindItems.add(new BannedUserItem(userInfo));
        }
        return bindItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast assumes every stored item is a BannedUserItem, which holds when items come only
        // from getBindItems.
        BannedUserItem item = (BannedUserItem) getItems().get(position);
        // Any exception from binding is logged, so one bad row does not stop the list from
        // drawing.
        try {
            BannedUserItemBind.onBind(getActivity(), this, (BannedUserItemViewHolder) holder, item.getUserInfo(), position);
        }
        catch (Exception e) {
            Logger.error(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself; parent is still
        // passed so the layout params come from it.
        View itemView = inflater.inflate(R.layout.content_banned_users_list_item_user, parent, false);
        return new BannedUserItemViewHolder(itemView);
    }
}
