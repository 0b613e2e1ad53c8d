/*
 * Shows a scrolling list of banned users, fetched page by page through a Portal object. onCreate
 * wires the RecyclerView, the adapter and its lazy loader, then calls load. load shows a progress
 * bar, obtains the Portal asynchronously, stores it and requests page 0. Later pages are requested
 * when the adapter's lazy loader fires its load-more listener, which asks for the loader's next
 * page number. Each finished query either starts the adapter's items afresh (page 0) or adds to
 * them.
 */
package com.fenranex.v2.maturedating.views.user.banned;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.Application;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.LinearLazyLoader;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.models.Portal;
import com.fenranex.v2.maturedating.models.UserInfo;

import java.util.List;

public class BannedUsersListActivity extends BaseActivity {

    /**
     * Set only in load's success callback, and fetchBannedUsers dereferences it, so no page can be
     * fetched before the Portal arrives.
     */
    private Portal portal;

    private RecyclerView recyclerView;

    private BannedUsersListAdapter adapter;


    public BannedUsersListActivity() {
        super();
    }

    // Lazy loading
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Reads the adapter field when the event fires; this works because onCreate assigns
            // the adapter before registering this listener.
            loadPage(adapter.getLazyLoader().getNextPage());
        }
    };

    /// # Getters and setters

    private BannedUsersListAdapter getAdapter() {
        return adapter;
    }

    private void setPortal(Portal portal) {
        this.portal = portal;

    }

    private void loadPage(int page) {
        this.fetchBannedUsers(page);
    }

    private void fetchBannedUsers(int page) {
        this.portal.findBannedUsers(page, new FindCallback<UserInfo>() {
            public void done(List<UserInfo> userInfoList, ParseException e) {
                // The progress bar is hidden only on success; on error showError runs and the bar
                // is not touched here.
                if (e == null) {
                    hideIndeterminateProgressBar();
                    Logger.error(userInfoList.size());
                    // Page 0 is handed to updateDataSet, and any other page to addItems.
                    if (page == 0) {
                        getAdapter().updateDataSet(BannedUsersListAdapter.getBindItems(userInfoList));
                    }
                    else {
                        getAdapter().addItems(BannedUsersListAdapter.getBindItems(userInfoList));
                    }
                } else {
                    showError(e);
                }
            }
        });
    }

    private void load() {
        showIndeterminateProgressBar();
        Application.Companion.getInstance().getPortal(new GetCallback<Portal>(){
            public void done(Portal portal, ParseException e) {
                if (e == null) {
                    setPortal(portal);
                    loadPage(0);
                } else {
                    showError(e);
                }
            }
        });
    }

    // # Open activity

    public static void open(final BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, BannedUsersListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banned_users_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        this.recyclerView = findViewById(R.id.banned_users_list_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new BannedUsersListAdapter(this, this.recyclerView);
        // The lazy loader belongs to the adapter, so the listener is attached only after the
        // adapter exists and before load starts the first request.
        this.adapter.getLazyLoader().setOnLoadMoreListener(this.loadMoreListener);
        this.recyclerView.setAdapter(this.adapter);

        this.load();
    }
}
