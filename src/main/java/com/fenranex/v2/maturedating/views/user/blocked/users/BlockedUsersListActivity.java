/*
 * Lists the users the logged-in user has blocked, loaded page by page from that user's record.
 * onCreate sets up the toolbar, a floating button, the welcome text and the RecyclerView with its
 * adapter and lazy loader, then requests page 0. Later pages come from the lazy loader's load-more
 * listener. When page 0 comes back empty, the welcome text view shows a message that there are no
 * blocked users.
 */
package com.fenranex.v2.maturedating.views.user.blocked.users;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.base.BaseActivity;
import com.fenranex.v2.maturedating.libs.LinearLazyLoader;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.models.Blocked;
import com.fenranex.v2.maturedating.models.User;

import java.util.List;

public class BlockedUsersListActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private BlockedUsersListAdapter adapter;

    /**
     * Used as the empty-list message; the same view is also handed to the adapter.
     */
    private TextView welcomeTextView;

    private BlockedUsersListAdapter getAdapter() {
        return this.adapter;
    }

    public BlockedUsersListActivity() {
        super();
    }

    // Lazy loading
    private LinearLazyLoader.OnLoadMoreListener loadMoreListener = new LinearLazyLoader.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The adapter field is read when the event fires, after onCreate has assigned it.
            loadPage(adapter.getLazyLoader().getNextPage());
        }
    };

    private void loadPage(int page) {
        this.fetchBlockedUsers(page);
    }

    private void fetchBlockedUsers(int page) {

        // Without a logged-in user nothing is fetched and no callback runs, so the list stays
        // empty and no error is shown.
        if (!User.Companion.isLogged()) {
            return;
        }

        User loggedUser = User.Companion.getLoggedUser();

        loggedUser.findBlockedUsers(page, new FindCallback<Blocked>() {
            @Override
            public void done(List<Blocked> objects, ParseException e) {
                if (e == null) {
                    // Page 0 goes to updateDataSet and any other page to addItems; only an empty
                    // page 0 brings up the welcome message.
                    if (page == 0) {
                        getAdapter().updateDataSet(BlockedUsersListAdapter.getBlockedUsersListItems(objects));
                        if (objects.size() == 0) {
                            getWelcomeTextView().setText(R.string.you_do_not_have_blocked_users);
                            getWelcomeTextView().setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        getAdapter().addItems(BlockedUsersListAdapter.getBlockedUsersListItems(objects));
                    }
                    Logger.error("Blocked users count: " + objects.size());
                } else {
                    showError(e);
                }
            }
        });
    }

    /**
     * Unlike the banned list there is no progress bar and no prior lookup, so the first page is
     * requested directly.
     */
    private void load() {
        this.fetchBlockedUsers(0);
    }

    // # Open activity

    public static void open(final BaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, BlockedUsersListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_users_list);

        /// Set up toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setBackArrow(toolbar);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // Found before the adapter is built because the adapter's constructor receives it.
        this.welcomeTextView = findViewById(R.id.welcome_text_view);

        this.recyclerView = findViewById(R.id.blocked_users_list_recycler_view);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.adapter = new BlockedUsersListAdapter(this, this.recyclerView, this.welcomeTextView);
        // The listener is attached before load, so paging is wired before the first page arrives.
        this.adapter.getLazyLoader().setOnLoadMoreListener(this.loadMoreListener);
        this.recyclerView.setAdapter(this.adapter);

        this.load();
    }

    private TextView getWelcomeTextView() {
        return welcomeTextView;
    }

}
