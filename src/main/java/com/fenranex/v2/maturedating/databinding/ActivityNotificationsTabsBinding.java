/*
 * Binds the activity_notifications_tabs layout, a LinearLayout root that carries a toolbar, a
 * Material TabLayout, a nested content section and a LinearLayout named bannerView. The
 * constructor resolves each of these by id from the root and wraps the content view in
 * ContentNotificationsTabsBinding. inflate and bind both lead into the constructor, so the lookups
 * always run in the same order and the fields never change afterward.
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
import com.google.android.material.tabs.TabLayout;

/** Hand-written in the generated ViewBinding style for R.layout.activity_notifications_tabs. */
public final class ActivityNotificationsTabsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final ContentNotificationsTabsBinding content;

    @NonNull
    public final LinearLayout bannerView;

    private ActivityNotificationsTabsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.tabLayout = rootView.findViewById(R.id.tabLayout);
        // The content child is handed to its own binding's bind, so any exception thrown there
        // surfaces while this binding is being constructed.
        this.content = ContentNotificationsTabsBinding.bind(rootView.findViewById(R.id.content));
        this.bannerView = rootView.findViewById(R.id.bannerView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNotificationsTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNotificationsTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and then attaching by hand keeps the returned view equal to
        // the layout root rather than the parent.
        View root = inflater.inflate(R.layout.activity_notifications_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNotificationsTabsBinding bind(@NonNull View rootView) {
        return new ActivityNotificationsTabsBinding((LinearLayout) rootView);
    }
}
