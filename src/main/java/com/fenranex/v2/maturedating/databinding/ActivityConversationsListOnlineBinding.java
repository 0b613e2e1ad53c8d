/*
 * Binds the online variant of the conversations-list screen: a LinearLayout root with a toolbar, a
 * content area and a banner LinearLayout. inflate builds
 * R.layout.activity_conversations_list_online and passes the root to bind. bind finds each view
 * with the local find helper and wraps the content area in ContentConversationsListBinding, the
 * same nested binding the non-variant list screen uses. The private constructor only stores the
 * views it is given.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from activity_conversations_list_online.xml. */
public final class ActivityConversationsListOnlineBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentConversationsListBinding content;

    @NonNull
    public final LinearLayout bannerView;

    private ActivityConversationsListOnlineBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull ContentConversationsListBinding content, @NonNull LinearLayout bannerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.content = content;
        this.bannerView = bannerView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConversationsListOnlineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConversationsListOnlineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false the parent only supplies layout params; the view is added to it below, and
        // only if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_conversations_list_online, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConversationsListOnlineBinding bind(@NonNull View rootView) {
        // Lookups happen in field order, and the first missing id throws from find, so no partial
        // binding is built. A mismatched view class under an id throws ClassCastException at its
        // cast.
        Toolbar toolbar = (Toolbar) find(rootView, R.id.toolbar);
        // The content view is handed to ContentConversationsListBinding.bind, and the field keeps
        // the nested binding that call returns.
        ContentConversationsListBinding content = ContentConversationsListBinding.bind(find(rootView, R.id.content));
        LinearLayout bannerView = (LinearLayout) find(rootView, R.id.bannerView);
        return new ActivityConversationsListOnlineBinding((LinearLayout) rootView, toolbar, content, bannerView);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        ViewGroup group = (ViewGroup) rootView;
        // Each child's findViewById covers the child and its descendants, and children are tried
        // by index, so the lowest-indexed child containing the id supplies the match.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // This is thrown only after all children are searched without a match, and it names the id
        // through getResourceName.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
