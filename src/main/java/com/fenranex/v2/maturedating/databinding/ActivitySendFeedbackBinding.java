/*
 * Provides typed views for the activity_send_feedback layout: a CoordinatorLayout root, an inner
 * view with the coordinatorLayout id, the toolbar and a nested ContentSendFeedbackBinding. The
 * static inflate overloads create the layout and delegate to bind. bind casts the root, and the
 * constructor performs all id lookups in declaration order.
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

/** Hand-written in the generated ViewBinding style for R.layout.activity_send_feedback. */
public final class ActivitySendFeedbackBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentSendFeedbackBinding content;

    private ActivitySendFeedbackBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        // The lookup starts at the root and includes it, so a root bearing this id would be
        // returned as this field.
        this.coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.content = ContentSendFeedbackBinding.bind(rootView.findViewById(R.id.content));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySendFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySendFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With parent non-null but attach false, the parent only shapes the root's layout params.
        View root = inflater.inflate(R.layout.activity_send_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySendFeedbackBinding bind(@NonNull View rootView) {
        return new ActivitySendFeedbackBinding((CoordinatorLayout) rootView);
    }
}
