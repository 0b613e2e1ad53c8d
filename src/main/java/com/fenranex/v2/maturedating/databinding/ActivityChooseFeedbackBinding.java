/*
 * Holds the views of the feedback-choice screen, whose root is a LinearLayout. inflate builds
 * R.layout.activity_choose_feedback, optionally adds it to a parent, and passes the root to bind.
 * bind casts the root and runs the private constructor, which finds the toolbar and wraps the view
 * with id content in ContentChooseFeedbackBinding. Callers then use getRoot as the screen's
 * content view and reach the form through the content field.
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

/** Hand-written in the generated ViewBinding style for R.layout.activity_choose_feedback. */
public final class ActivityChooseFeedbackBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ContentChooseFeedbackBinding content;

    private ActivityChooseFeedbackBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.content = ContentChooseFeedbackBinding.bind(rootView.findViewById(R.id.content));
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityChooseFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityChooseFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false, the inflater only takes layout params from the parent and does not add the
        // view; the attach step below does that only when asked.
        View root = inflater.inflate(R.layout.activity_choose_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityChooseFeedbackBinding bind(@NonNull View rootView) {
        // A root of any class other than LinearLayout makes this cast throw ClassCastException.
        return new ActivityChooseFeedbackBinding((LinearLayout) rootView);
    }
}
