/*
 * Binds the search row layout, a FrameLayout root holding a searchBar TextView. Inflation goes
 * through the three-argument inflate, which calls bind. bind resolves searchBar with find before
 * casting the root, and the private constructor just stores the two views.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list_item_search.xml. */
public final class ContentConversationsListItemSearchBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView searchBar;

    private ContentConversationsListItemSearchBinding(@NonNull FrameLayout rootView, @NonNull TextView searchBar) {
        this.rootView = rootView;
        this.searchBar = searchBar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentConversationsListItemSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListItemSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is left to the addView call below, so the inflater only uses parent to derive
        // the root's layout params.
        View root = inflater.inflate(R.layout.content_conversations_list_item_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListItemSearchBinding bind(@NonNull View rootView) {
        TextView searchBar = (TextView) find(rootView, R.id.searchBar);
        // Throws ClassCastException if the layout's root is not a FrameLayout.
        return new ContentConversationsListItemSearchBinding((FrameLayout) rootView, searchBar);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // findViewById on each direct child also checks that child itself, so a match at any
            // depth below the root is found, taking the first child first.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
