/*
 * Binds one cell of the latest-online-users row: a FrameLayout root with an inner container, a
 * circular profile photo and an online badge. bind looks up each child with find before
 * constructing, so a missing view fails at bind time with its resource name in the message instead
 * of leaving a null field. The constructor only stores what bind found.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;
import de.hdodenhof.circleimageview.CircleImageView;

/** Hand-written stand-in for the ViewBinding class generated from item_latest_online_users_user.xml. */
public final class ItemLatestOnlineUsersUserBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final CircleImageView profilePhotoImageView;

    @NonNull
    public final View onlineBadge;

    private ItemLatestOnlineUsersUserBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container, @NonNull CircleImageView profilePhotoImageView, @NonNull View onlineBadge) {
        this.rootView = rootView;
        this.container = container;
        this.profilePhotoImageView = profilePhotoImageView;
        this.onlineBadge = onlineBadge;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLatestOnlineUsersUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLatestOnlineUsersUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_latest_online_users_user, parent, false);
        // The root is added only when attachToParent is true, and then parent must be non-null.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLatestOnlineUsersUserBinding bind(@NonNull View rootView) {
        FrameLayout container = (FrameLayout) find(rootView, R.id.container);
        CircleImageView profilePhotoImageView = (CircleImageView) find(rootView, R.id.profilePhotoImageView);
        View onlineBadge = find(rootView, R.id.onlineBadge);
        return new ItemLatestOnlineUsersUserBinding((FrameLayout) rootView, container, profilePhotoImageView, onlineBadge);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // The root must be a ViewGroup, because find casts it without a check.
        ViewGroup group = (ViewGroup) rootView;
        // Children are searched in index order, each through its whole subtree, so with duplicate
        // ids the match under the lowest-index child wins; for example, if child 0 lacks the id
        // and child 1 holds it deep inside, child 1's match is returned.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
