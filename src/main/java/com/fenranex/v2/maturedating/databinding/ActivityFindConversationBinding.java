/*
 * Binds the find-conversation screen: a LinearLayout root with a toolbar, a search EditText, a
 * RecyclerView of results and a TextView for an empty state. inflate builds
 * R.layout.activity_find_conversation and passes the root to bind. bind finds every view with the
 * local find helper before calling the private constructor, so a binding is only created when all
 * four views exist. The constructor only stores the views.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from activity_find_conversation.xml. */
public final class ActivityFindConversationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final EditText searchEditText;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyTextView;

    private ActivityFindConversationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull EditText searchEditText, @NonNull RecyclerView recyclerView, @NonNull TextView emptyTextView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.searchEditText = searchEditText;
        this.recyclerView = recyclerView;
        this.emptyTextView = emptyTextView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFindConversationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFindConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false the inflater does not attach the view and only takes layout params from the
        // parent; the view is attached below when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_find_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFindConversationBinding bind(@NonNull View rootView) {
        // The views are looked up in field order, and the first missing id throws from find, so
        // the later lookups never run. A view of another class under an id throws
        // ClassCastException at its cast.
        Toolbar toolbar = (Toolbar) find(rootView, R.id.toolbar);
        EditText searchEditText = (EditText) find(rootView, R.id.searchEditText);
        RecyclerView recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
        TextView emptyTextView = (TextView) find(rootView, R.id.emptyTextView);
        return new ActivityFindConversationBinding((LinearLayout) rootView, toolbar, searchEditText, recyclerView, emptyTextView);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // Walking children requires the root to be a ViewGroup, which holds for the LinearLayout
        // root.
        ViewGroup group = (ViewGroup) rootView;
        // Tries each child's subtree in index order and returns the first match. For example, with
        // the id under children 1 and 2, child 1's view is returned and child 2 is never searched.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // This is reached when no child subtree holds the id, and the message names it by its
        // resource name.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
