/*
 * Holds typed references into the activity_new_photos_gallery layout: a LinearLayout root, its
 * toolbar and a ViewPager. Callers get an instance from inflate or bind, and both routes end in
 * the constructor, where the two children are found by id beneath the root.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.activity_new_photos_gallery. */
public final class ActivityNewPhotosGalleryBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ViewPager viewPager;

    private ActivityNewPhotosGalleryBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.viewPager = rootView.findViewById(R.id.viewPager);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewPhotosGalleryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewPhotosGalleryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Here parent only serves to build the root's layout params; the view is attached only by
        // the addView call below, and only when asked.
        View root = inflater.inflate(R.layout.activity_new_photos_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewPhotosGalleryBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast fails with ClassCastException.
        return new ActivityNewPhotosGalleryBinding((LinearLayout) rootView);
    }
}
