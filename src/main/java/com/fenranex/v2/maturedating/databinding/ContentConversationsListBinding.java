/*
 * Binds the content_conversations_list layout, a FrameLayout root holding a RecyclerView, a
 * welcome TextView and a progress section with its own binding. bind resolves every view first
 * through the private find helper, which throws as soon as one is missing. Only then does it call
 * the constructor, which just stores the results. inflate creates the tree and hands it to bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list.xml. */
public final class ContentConversationsListBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView welcomeTextView;

    @NonNull
    public final ContentConversationsListProgressBinding progressBar;

    private ContentConversationsListBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView, @NonNull TextView welcomeTextView, @NonNull ContentConversationsListProgressBinding progressBar) {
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
    public static ContentConversationsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_conversations_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListBinding bind(@NonNull View rootView) {
        // Lookups run in field order; the first missing id throws from find, and no binding is
        // built.
        RecyclerView recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
        TextView welcomeTextView = (TextView) find(rootView, R.id.welcomeTextView);
        ContentConversationsListProgressBinding progressBar = ContentConversationsListProgressBinding.bind(find(rootView, R.id.progressBar));
        return new ContentConversationsListBinding((FrameLayout) rootView, recyclerView, welcomeTextView, progressBar);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // The root must be a ViewGroup, otherwise this cast throws ClassCastException.
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Children are searched in index order, each with its full subtree, so if two children
            // hold the id, the one at the lower index wins: a match under child 0 is returned
            // before child 1 is searched.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // getResourceName turns the id into a readable name for the message; if the id is unknown
        // to these resources, it throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
