/*
 * Lists the visits to the user's profile. The static getItems turns backend ProfileVisit records
 * into ProfileVisitedItem rows. Each row is inflated through view binding and filled by
 * ProfileVisitedItemBind, which also gets the click listener. The listener should be set before
 * rows are bound, because each bind call passes on whatever listener is current.
 */
package com.fenranex.v2.maturedating.views.user.profilevisited;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.dating.backend.models.ProfileVisit;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser;
import com.fenranex.v2.maturedating.databinding.ContentProfileVisitedListItemBinding;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.libs.adapters.FullLinearRecyclerViewAdapter;
import com.fenranex.v2.maturedating.views.user.profilevisited.bind.ProfileVisitedItemBind;
import com.fenranex.v2.maturedating.views.user.profilevisited.viewholder.ProfileVisitedItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProfileVisitedAdapter extends FullLinearRecyclerViewAdapter {

    /**
     * Null until setOnItemClickListener is called, and it is passed to the binder as is.
     */
    private OnItemClickListener onItemClickListener;

    public ProfileVisitedAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    /**
     * Wraps each visit in its own item, in order and duplicates included. A null list gives an
     * empty list, and an empty list gives an empty result, so callers never get null back.
     */
    public static List<ProfileVisitedItem> getItems(List<ProfileVisit> profileVisitList) {
        List<ProfileVisitedItem> profileVisitedItems = new ArrayList<>();
        if (profileVisitList == null) {
            return profileVisitedItems;
        }
        for (ProfileVisit visit : profileVisitList) {
            profileVisitedItems.add(new ProfileVisitedItem(visit));
        }
        return profileVisitedItems;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileVisitedItemViewHolder holder = (ProfileVisitedItemViewHolder) viewHolder;
        // Unlike the ProfileAdapter bind, the casts and list lookup here run outside the try. A
        // wrong holder or item type throws instead of being logged.
        ProfileVisitedItem item = (ProfileVisitedItem) getItems().get(position);

        try {
            // The binder gets the listener so it can report taps on the row.
            ProfileVisitedItemBind.INSTANCE.onBind(getActivity(), item, holder, onItemClickListener);
        } catch (Exception e) {
            // The whole exception is logged here, so its stack trace is kept.
            Logger.error(e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        ContentProfileVisitedListItemBinding binding =
                ContentProfileVisitedListItemBinding.inflate(
                        LayoutInflater.from(parent.getContext()), parent, false);

        return new ProfileVisitedItemViewHolder(binding);
    }

    /**
     * Replaces any earlier listener. Rows already bound keep the one they were given until they
     * are bound again.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Gets the DiscoveryUser for the tapped row.
     */
    public interface OnItemClickListener {

        public void onClick(DiscoveryUser user);
    }
}
