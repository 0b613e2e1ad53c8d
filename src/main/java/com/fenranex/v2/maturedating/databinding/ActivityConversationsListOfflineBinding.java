/*
 * Binds the offline variant of the conversations-list screen: a LinearLayout root holding a
 * toolbar and a FrameLayout container, into which other content can be placed. inflate builds
 * R.layout.activity_conversations_list_offline and passes the root to bind. bind finds both views
 * with the local find helper before building the binding through the private constructor, which
 * just stores them.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from activity_conversations_list_offline.xml. */
public final class ActivityConversationsListOfflineBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout fragmentContainer;

    private ActivityConversationsListOfflineBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentContainer = fragmentContainer;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConversationsListOfflineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConversationsListOfflineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the inflater from attaching the view while it still uses the parent for
        // layout params; attaching happens below only on request.
        View root = inflater.inflate(R.layout.activity_conversations_list_offline, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConversationsListOfflineBinding bind(@NonNull View rootView) {
        // The toolbar is looked up first, so a missing toolbar throws before the container is
        // searched. A view of the wrong class under either id makes its cast throw
        // ClassCastException.
        Toolbar toolbar = (Toolbar) find(rootView, R.id.toolbar);
        FrameLayout fragmentContainer = (FrameLayout) find(rootView, R.id.fragmentContainer);
        return new ActivityConversationsListOfflineBinding((LinearLayout) rootView, toolbar, fragmentContainer);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // Searches each child's subtree in index order and returns the first hit. For example, if
        // the container sits under child 1, i = 0 returns null and i = 1 returns the container.
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // This is reached when no child subtree has the id; the resource name in the message
        // identifies which view was absent.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
