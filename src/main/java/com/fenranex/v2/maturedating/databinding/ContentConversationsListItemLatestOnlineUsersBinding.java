/*
 * Binds the content_conversations_list_item_latest_online_users layout, a FrameLayout root
 * containing a RecyclerView. bind finds the list through find, which searches only beneath the
 * root and throws if the list is absent, and then constructs the instance. inflate creates the
 * tree and calls bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list_item_latest_online_users.xml. */
public final class ContentConversationsListItemLatestOnlineUsersBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ContentConversationsListItemLatestOnlineUsersBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentConversationsListItemLatestOnlineUsersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListItemLatestOnlineUsersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_conversations_list_item_latest_online_users, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListItemLatestOnlineUsersBinding bind(@NonNull View rootView) {
        // If the root has several children, the first child in index order that contains this id
        // supplies the list.
        RecyclerView recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
        return new ContentConversationsListItemLatestOnlineUsersBinding((FrameLayout) rootView, recyclerView);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // Any root that is not a ViewGroup throws ClassCastException at this cast.
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on a child checks that child and its descendants; null means no match
            // in that subtree, so the loop moves on.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // With an empty root the loop never runs, and this exception is thrown at once.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
