/*
 * Gives typed access to the activity_welcome_intro layout: a LinearLayout root holding a toolbar,
 * a body text view and a next button. The private constructor finds each of them by id from the
 * root. It is reached only through bind, which both inflate overloads call after inflating.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.activity_welcome_intro. */
public final class ActivityWelcomeIntroBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView bodyTextView;

    @NonNull
    public final Button nextButton;

    private ActivityWelcomeIntroBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.bodyTextView = rootView.findViewById(R.id.bodyTextView);
        // findViewById's generic return type is inferred from the field, so no cast is written
        // here, but a view of another type with this id would still fail at runtime with
        // ClassCastException.
        this.nextButton = rootView.findViewById(R.id.nextButton);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWelcomeIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityWelcomeIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false keeps the root as the returned view; addView then attaches
        // it if asked.
        View root = inflater.inflate(R.layout.activity_welcome_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWelcomeIntroBinding bind(@NonNull View rootView) {
        return new ActivityWelcomeIntroBinding((LinearLayout) rootView);
    }
}
