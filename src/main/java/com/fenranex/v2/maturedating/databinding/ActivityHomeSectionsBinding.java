/*
 * Holds the views of the sectioned home screen. Its CoordinatorLayout root holds an AppBarLayout
 * with a toolbar, a FrameLayout for the current section, a BottomBarView from the khirr bottombar
 * library and a FloatingActionButton. inflate builds R.layout.activity_home_sections and passes
 * the root to bind. bind casts the root and calls the private constructor, which looks up all five
 * views by id on the root.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.fenranex.v2.maturedating.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import net.khirr.library.bottombar.BottomBarView;

/** Hand-written in the generated ViewBinding style for R.layout.activity_home_sections. */
public final class ActivityHomeSectionsBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout homeFrameLayout;

    @NonNull
    public final BottomBarView bottomBarView;

    @NonNull
    public final FloatingActionButton fab;

    private ActivityHomeSectionsBinding(@NonNull CoordinatorLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the root and its descendants, so views nested inside others, such
        // as the toolbar inside the app bar, are still found. Each result is cast to the field's
        // type on assignment, so a wrong class under an id throws ClassCastException.
        this.appBarLayout = rootView.findViewById(R.id.appBarLayout);
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.homeFrameLayout = rootView.findViewById(R.id.homeFrameLayout);
        this.bottomBarView = rootView.findViewById(R.id.bottomBarView);
        this.fab = rootView.findViewById(R.id.fab);
    }

    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeSectionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeSectionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False gives the view the parent's layout params without attaching it; attaching happens
        // below only on request.
        View root = inflater.inflate(R.layout.activity_home_sections, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeSectionsBinding bind(@NonNull View rootView) {
        // This cast throws ClassCastException unless the layout root is a CoordinatorLayout.
        return new ActivityHomeSectionsBinding((CoordinatorLayout) rootView);
    }
}
