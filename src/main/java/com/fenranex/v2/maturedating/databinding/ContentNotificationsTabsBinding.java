/*
 * Binds the notifications tab layout, a FrameLayout root with a ViewPager. bind casts the root,
 * and the constructor looks the pager up by id; both inflate overloads reach bind with the
 * inflated root.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.content_notifications_tabs. */
public final class ContentNotificationsTabsBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ViewPager viewPager;

    private ContentNotificationsTabsBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // Resolved once here; the final field keeps this reference, so later changes to the tree
        // are not reflected.
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentNotificationsTabsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentNotificationsTabsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, parent must not be null, because the branch below adds the
        // root to it.
        View root = inflater.inflate(R.layout.content_notifications_tabs, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentNotificationsTabsBinding bind(@NonNull View rootView) {
        return new ContentNotificationsTabsBinding((FrameLayout) rootView);
    }
}
