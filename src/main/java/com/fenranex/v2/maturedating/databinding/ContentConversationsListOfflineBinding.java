/*
 * Binds the offline conversations layout: a FrameLayout root with a RecyclerView, a welcome
 * TextView and a ProgressBar. bind looks up the three children one at a time through find, in that
 * order. It then passes them with the cast root to the private constructor; inflate only adds
 * resource inflation and optional attaching in front of bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list_offline.xml. */
public final class ContentConversationsListOfflineBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView welcomeTextView;

    @NonNull
    public final ProgressBar progressBar;

    private ContentConversationsListOfflineBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView welcomeTextView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.welcomeTextView = welcomeTextView;
        this.progressBar = progressBar;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentConversationsListOfflineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent may be null only when attachToParent is false, since the attach step calls
        // addView on it.
        View root = inflater.inflate(R.layout.content_conversations_list_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListOfflineBinding bind(@NonNull View rootView) {
        // Lookups run in declaration order and the first missing id throws. For example, a layout
        // lacking welcomeTextView fails on the second call, and progressBar is never searched.
        RecyclerView recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
        TextView welcomeTextView = (TextView) find(rootView, R.id.welcomeTextView);
        ProgressBar progressBar = (ProgressBar) find(rootView, R.id.progressBar);
        return new ContentConversationsListOfflineBinding((FrameLayout) rootView, recyclerView, welcomeTextView, progressBar);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        ViewGroup group = (ViewGroup) rootView;
        // Only direct children start a search. If the root has zero children, the loop is skipped
        // and the method throws at once.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
