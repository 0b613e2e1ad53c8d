/*
 * Binds the notifications list layout: a LinearLayout root with a RecyclerView and an empty-state
 * text. Callers inflate through either overload or bind an existing root, and both paths build the
 * binding in the constructor, which fetches the two children by id.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.fragment_notifications_list. */
public final class FragmentNotificationsListBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView emptyTextView;

    private FragmentNotificationsListBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
        this.emptyTextView = rootView.findViewById(R.id.emptyTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentNotificationsListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentNotificationsListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is told not to attach even when attaching is requested; addView below does
        // it after the parent has supplied layout params.
        View root = inflater.inflate(R.layout.fragment_notifications_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentNotificationsListBinding bind(@NonNull View rootView) {
        // rootView must be the layout's LinearLayout root; binding any other view fails on this
        // cast.
        return new FragmentNotificationsListBinding((LinearLayout) rootView);
    }
}
