/*
 * Holds the views of the like-or-not home screen: a LinearLayout root with a toolbar, a
 * FrameLayout for the current section's content and a BottomBarView from the khirr bottombar
 * library. inflate builds R.layout.activity_home_like_or_not and passes the root to bind. bind
 * casts the root and calls the private constructor, which looks up the three views by id on the
 * root.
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
import net.khirr.library.bottombar.BottomBarView;

/** Hand-written in the generated ViewBinding style for R.layout.activity_home_like_or_not. */
public final class ActivityHomeLikeOrNotBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final FrameLayout homeFrameLayout;

    @NonNull
    public final BottomBarView bottomBarView;

    private ActivityHomeLikeOrNotBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup searches the root and its descendants, and its result is cast to the field's
        // type on assignment. A view of another class under the id therefore throws
        // ClassCastException here.
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.homeFrameLayout = rootView.findViewById(R.id.homeFrameLayout);
        this.bottomBarView = rootView.findViewById(R.id.bottomBarView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeLikeOrNotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeLikeOrNotBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the view detached while the parent supplies layout params; it is attached
        // below only if requested.
        View root = inflater.inflate(R.layout.activity_home_like_or_not, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeLikeOrNotBinding bind(@NonNull View rootView) {
        // This cast throws ClassCastException unless the layout root is a LinearLayout.
        return new ActivityHomeLikeOrNotBinding((LinearLayout) rootView);
    }
}
