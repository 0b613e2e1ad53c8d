/*
 * Binds the activity_user_info layout, a CoordinatorLayout root with a toolbar and a content child
 * wrapped in ContentUserInfoBinding. Callers use inflate to build the views or bind to wrap an
 * existing tree; both end in the private constructor, which finds each child by id once.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from activity_user_info.xml. */
public final class ActivityUserInfoBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentUserInfoBinding content;

    private ActivityUserInfoBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        // The content view is wrapped in its own binding, so the screen views inside it are
        // reached through content.
        this.content = ContentUserInfoBinding.bind(rootView.findViewById(R.id.content));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The same kind of instance results whether or not the root was attached to parent.
        return bind(root);
    }

    @NonNull
    public static ActivityUserInfoBinding bind(@NonNull View rootView) {
        return new ActivityUserInfoBinding((CoordinatorLayout) rootView);
    }
}
