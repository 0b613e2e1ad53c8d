/*
 * Binds the content_choose_feedback layout, a FrameLayout root with a single RecyclerView. inflate
 * builds the tree and calls bind, which casts the root and lets the constructor look up the list
 * by id once.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.content_choose_feedback. */
public final class ContentChooseFeedbackBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    private ContentChooseFeedbackBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        // findViewById checks the root and then its descendants, and returns the first view with
        // this id.
        this.recyclerView = rootView.findViewById(R.id.recyclerView);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentChooseFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentChooseFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_choose_feedback, parent, false);
        // attachToParent true requires a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentChooseFeedbackBinding bind(@NonNull View rootView) {
        // Any root that is not a FrameLayout makes this cast throw ClassCastException.
        return new ContentChooseFeedbackBinding((FrameLayout) rootView);
    }
}
