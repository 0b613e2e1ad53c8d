/*
 * Backs a grid RecyclerView that mixes discovery user cards with native ad cards, all kept in one
 * list of DiscoveryItem. New pages of users go through getMakeFriendItems, which drops repeats.
 * addNativeAds then places ads into the new batch, and addItems appends the batch and reports the
 * load as finished. Ads take two grid columns and a separate view type and holder. Item counts,
 * view types and binding all read the same items list, so it must change only through the methods
 * here.
 */
package com.fenranex.v2.maturedating.views.discovery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.base.ads.nativead.NativeAd;
import com.fenranex.v2.maturedating.base.cloud.models.DiscoveryUser;
import com.fenranex.v2.maturedating.databinding.ContentConversationsListItemNativeAdBinding;
import com.fenranex.v2.maturedating.libs.GridRecyclerViewAdapter;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.views.conversation.list.viewholder.ConversationListItemNativeAdViewHolder;
import com.fenranex.v2.maturedating.views.discovery.bind.DiscoveryUserBind;
import com.fenranex.v2.maturedating.views.discovery.viewholder.DiscoveryUserViewHolder;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryAdapter extends GridRecyclerViewAdapter {

    /**
     * The single source for getItemCount, getItemViewType, getSpanSize and binding. The adapter
     * owns this list, and callers' lists are copied into it.
     */
    private List<DiscoveryItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    /**
     * Replaces the contents rather than the list reference, then redraws everything. The lazy
     * loader is restarted, as in clear().
     */
    public void updateDataSet(List<DiscoveryItem> items) {
        this.items.clear();
        this.items.addAll(items);

        notifyDataSetChanged();
        getLazyLoader().restart();
    }

    /**
     * Counts ads already in the adapter so that addNativeAds can continue its spacing across
     * pages. The method is synchronized together with addNativeAds.
     */
    private synchronized int countNativeAds() {
        int nativeAdsCount = 0;

        for (int i = 0; i < items.size(); i++) {
            DiscoveryItem item = items.get(i);

            if (item.getType() == DiscoveryItem.Type.NATIVE_AD) {
                nativeAdsCount++;
            }
        }

        return nativeAdsCount;
    }

    /**
     * On page 0 every user is kept, even one already listed. On later pages a user is dropped when
     * a USER item with the same id is already in the adapter. A null input gives an empty list.
     */
    public ArrayList<DiscoveryItem> getMakeFriendItems(int page, List<DiscoveryUser> discoveryUsers) {
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (DiscoveryUser discoveryUser : discoveryUsers) {
            // Skip users that are already in the list
            if (page != 0 && this.containsUserWithId(discoveryUser.getUserId())) {
                continue;
            }

            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    /**
     * Applies the same page-based filtering as getMakeFriendItems.
     */
    public ArrayList<DiscoveryItem> getMakeFriendItemsFromDiscoveryUsers(int page, List<DiscoveryUser> discoveryUsers) {
        ArrayList<DiscoveryItem> discoveryItems = new ArrayList<>();

        if (discoveryUsers == null) {
            return discoveryItems;
        }

        for (DiscoveryUser discoveryUser : discoveryUsers) {
            // Skip users that are already in the list
            if (page != 0 && this.containsUserWithId(discoveryUser.getUserId())) {
                continue;
            }

            discoveryItems.add(new DiscoveryItem(discoveryUser));
        }

        return discoveryItems;
    }

    /**
     * Linear scan over the current items. Ad items are skipped first because their
     * getDiscoveryUser() is null.
     */
    private boolean containsUserWithId(String userId) {
        for (DiscoveryItem discoveryItem : this.items) {
            if (discoveryItem.getType() != DiscoveryItem.Type.USER) {
                continue;
            }

            if (discoveryItem.getDiscoveryUser().getUserId().equals(userId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty batch changes nothing and does not mark the lazy loader as loaded. With 10 items
     * already shown and 5 added, the insert is reported at range start 10 with count 5.
     */
    public void addItems(List<DiscoveryItem> items) {
        if (items.size() > 0) {
            this.items.addAll(items);

            notifyItemRangeInserted(this.items.size() - items.size(), items.size());
            getLazyLoader().setLoaded();
        }
    }

    /**
     * Inserts ads into the given batch, not into the adapter's list, so the batch still has to be
     * added with addItems. The loop runs once per original batch element, and ad spacing is
     * index*11 with index = existing ads + ads added so far. Example with an empty adapter and 20
     * users: at position 0 index is 0, so an ad goes in at 0. The next ad needs position % 11 == 0
     * and lands at batch index 11. The third would need position 22, which is past 20, so the loop
     * stops. From the fourth ad on, counting existing ones, loadSafe is used instead of load. The
     * numberOfNativeAds argument is not read.
     */
    public synchronized void addNativeAds(List<DiscoveryItem> items, int numberOfNativeAds) {
        NativeAd.Size size = NativeAd.Size.SIZE_132;
        int totalItems = getItemCount();
        int endPosition = getItemCount() + items.size();
        int offset = countNativeAds();
        int addedAds = 0;
        int insertPosition = 0;

        for (int position = totalItems; position < endPosition; position++) {
            int index = offset + addedAds;
            int positionsToSkip = index * 11;

            if (positionsToSkip == 0 || position % positionsToSkip == 0) {
                NativeAd nativeAd = new NativeAd(getActivity(), size);

                if (index >= 3) {
                    nativeAd.loadSafe(null);
                } else {
                    nativeAd.load(null);
                }

                items.add(insertPosition, new DiscoveryItem(nativeAd));
                addedAds++;
            }
            insertPosition++;
        }
    }

    public void clear() {
        this.items.clear();

        notifyDataSetChanged();

        getLazyLoader().restart();
    }

    /**
     * Returns a width in grid columns: an ad row takes two columns and a user card takes one.
     */
    public int getSpanSize(int position) {
        DiscoveryItem discoveryItem = items.get(position);

        if (discoveryItem.getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2;
        }

        return 1;
    }

    /**
     * The returned values must match the check in onCreateViewHolder, which builds the ad holder
     * only for 2002.
     */
    @Override
    public int getItemViewType(int position) {
        DiscoveryItem discoveryItem = items.get(position);

        if (discoveryItem.getType() == DiscoveryItem.Type.NATIVE_AD) {
            return 2002;
        }

        return 2001;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == 2002) {
            ContentConversationsListItemNativeAdBinding viewBinding = ContentConversationsListItemNativeAdBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            holder = new ConversationListItemNativeAdViewHolder(viewBinding);
        } else {
            View base = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_discovery_item_user_new, parent, false);
            holder = new DiscoveryUserViewHolder(base);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiscoveryItem item = items.get(position);

        // A failed ad bind is logged with its exception, and the user bind still gets no chance
        // for that row. Any other failure, including a holder cast that does not match the item
        // type, is logged by message only.
        try {
            if (item.getType() == DiscoveryItem.Type.NATIVE_AD) {
                try {
                    ConversationListItemNativeAdViewHolder nativeAdHolder = (ConversationListItemNativeAdViewHolder) holder;

                    item.getNativeAd().show(nativeAdHolder.getNativeAdContainer());
                } catch (Exception e) {
                    Logger.error(e);
                }
            } else {
                // itemClickListener is null until setOnItemClickListener is called, and it is
                // passed through unchanged.
                DiscoveryUserBind.onBind(getActivity(), (DiscoveryUserViewHolder) holder, position, item, itemClickListener);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both constructors defer to GridRecyclerViewAdapter, which supplies getActivity() and
     * getLazyLoader() as used above.
     */
    public DiscoveryAdapter(BaseActivity activity, RecyclerView recyclerView) {
        super(activity, recyclerView);
    }

    public DiscoveryAdapter(BaseActivity activity, RecyclerView recyclerView, int spanCount) {
        super(activity, recyclerView, spanCount);
    }

    public interface OnItemClickListener {
        void onClick(DiscoveryUser discoveryUser);
    }
}
