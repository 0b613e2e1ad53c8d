/*
 * Binds the activity_report_user layout, rooted at a CoordinatorLayout, and exposes a further
 * CoordinatorLayout found by id, the toolbar and a nested ContentReportUserBinding. inflate
 * produces the view tree and calls bind, which casts the root and builds the instance through the
 * private constructor.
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

/** Hand-written stand-in for the ViewBinding class generated from activity_report_user.xml. */
public final class ActivityReportUserBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentReportUserBinding content;

    private ActivityReportUserBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        // findViewById also checks the root itself, so if the root carries the coordinatorLayout
        // id, this field is the same object as rootView.
        this.coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.content = ContentReportUserBinding.bind(rootView.findViewById(R.id.content));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityReportUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_report_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityReportUserBinding bind(@NonNull View rootView) {
        // A root of any other type makes this cast throw ClassCastException.
        return new ActivityReportUserBinding((CoordinatorLayout) rootView);
    }
}
