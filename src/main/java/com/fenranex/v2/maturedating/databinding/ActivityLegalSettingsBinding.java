/*
 * Binds the activity_legal_settings layout, whose root is a CoordinatorLayout, to typed fields for
 * its toolbar and its nested content section. Both inflate overloads inflate the layout and pass
 * the root to bind, which casts it and runs the constructor, where each view is looked up once.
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

/** Hand-written stand-in for the ViewBinding class generated from activity_legal_settings.xml. */
public final class ActivityLegalSettingsBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentUserSettingsListBinding content;

    private ActivityLegalSettingsBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        // The content view gets its own binding, so the views inside it are reached through this
        // field.
        this.content = ContentUserSettingsListBinding.bind(rootView.findViewById(R.id.content));
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityLegalSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityLegalSettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_legal_settings, parent, false);
        if (attachToParent) {
            // A non-null parent is needed when attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityLegalSettingsBinding bind(@NonNull View rootView) {
        return new ActivityLegalSettingsBinding((CoordinatorLayout) rootView);
    }
}
