/*
 * Holds the views of the home list screen: a LinearLayout root with a toolbar, a RecyclerView and
 * a TextView for an empty state. inflate builds R.layout.activity_home_list and passes the root to
 * bind. bind casts the root and calls the private constructor, which looks up the three views by
 * id on the root. Callers can swap between the list and emptyTextView depending on whether there
 * are rows.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.activity_home_list. */
public final class ActivityHomeListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyTextView;

    private ActivityHomeListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Lookups search the root and all its descendants. Each result is cast to the field's type
        // on assignment, so a view of the wrong class under the id throws ClassCastException.
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.emptyTextView = rootView.findViewById(R.id.emptyTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityHomeListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityHomeListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false the parent only supplies layout params; the view is attached below only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.activity_home_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityHomeListBinding bind(@NonNull View rootView) {
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new ActivityHomeListBinding((LinearLayout) rootView);
    }
}
