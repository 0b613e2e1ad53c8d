/*
 * Adapts BlockedUserListItem rows to a RecyclerView on top of FullLinearRecyclerViewAdapter.
 * getBlockedUsersListItems wraps fetched Blocked records, onCreateViewHolder inflates a row and
 * caches its views, and onBindViewHolder passes each record to BlockedUsersListItemUserBind. The
 * activity's welcome text view is kept and exposed through a getter.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter;
import com.fenranex.v2.maturedating.models.Blocked;
import com.fenranex.v2.maturedating.views.user.blocked.users.bind.BlockedUsersListItemUserBind;
import com.fenranex.v2.maturedating.views.user.blocked.users.viewholder.BlockedUsersListItemUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class BlockedUsersListAdapter extends FullLinearRecyclerViewAdapter {

    /**
     * The same view object the activity holds and updates.
     */
    private TextView welcomeTextView;

    public BlockedUsersListAdapter(BaseActivity activity, RecyclerView recyclerView, TextView welcomeTextView) {
        super(activity, recyclerView);
        this.welcomeTextView = welcomeTextView;
    }

    /**
     * objects must be non-null, since the loop would throw on null; this differs from the
     * banned-users variant, which returns an empty list.
     */
    public static List<BlockedUserListItem> getBlockedUsersListItems(List<Blocked> objects) {

        List<BlockedUserListItem> blockedUserListItems = new ArrayList<>();

        for (Blocked blocked : objects) {
            BlockedUserListItem blockedUserListItem = new BlockedUserListItem(blocked);
            blockedUserListItems.add(blockedUserListItem);
        }

        return blockedUserListItems;
    }

    public TextView getWelcomeTextView() {
        return welcomeTextView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds as long as items come from getBlockedUsersListItems.
        BlockedUserListItem blockedUserListItem = (BlockedUserListItem) getItems().get(position);

        try {
            // The binder is a singleton reached through INSTANCE; a failure is logged by message
            // only, and the list keeps drawing.
            BlockedUsersListItemUserBind.INSTANCE.onBind(getActivity(), this, (BlockedUsersListItemUserViewHolder) holder, blockedUserListItem.getBlocked(), position);
        }
        catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false since the RecyclerView attaches the row; parent supplies the
        // layout params.
        View itemView = inflater.inflate(R.layout.content_blocked_users_list_item_user, parent, false);
        return new BlockedUsersListItemUserViewHolder(itemView);
    }
}
