/*
 * Binds the user-info layout, whose root is a SwipeRefreshLayout holding a RecyclerView. bind
 * casts the root, and the constructor stores it twice, as rootView and as swipeRefreshLayout, so
 * both refer to one object. It then resolves the list by id.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_user_info.xml. */
public final class ContentUserInfoBinding {
    @NonNull
    private final SwipeRefreshLayout rootView;

    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private ContentUserInfoBinding(@NonNull SwipeRefreshLayout rootView) {
        this.rootView = rootView;
        // The root itself (an <include android:id> gives it another id).
        this.swipeRefreshLayout = rootView;
        // Searched from the root through its descendants; a missing id leaves the field null.
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public SwipeRefreshLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentUserInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params here; attaching, if requested, is done by addView
        // below.
        View root = inflater.inflate(R.layout.content_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentUserInfoBinding bind(@NonNull View rootView) {
        // The root must itself be a SwipeRefreshLayout, otherwise this cast throws
        // ClassCastException.
        return new ContentUserInfoBinding((SwipeRefreshLayout) rootView);
    }
}
