/*
 * Binds the match dialog's layout, whose root is a LinearLayout holding a profile photo and a
 * title. Both inflate overloads end in bind, which wraps the root, and the private constructor
 * looks up both children once so callers read them as fields.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.dialog_its_a_match. */
public final class DialogItsAMatchBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView profilePhotoImageView;

    @NonNull
    public final TextView titleTextView;

    private DialogItsAMatchBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById checks the root itself and then its whole subtree, and keeps the first view
        // with the id.
        this.profilePhotoImageView = rootView.findViewById(R.id.profilePhotoImageView);
        this.titleTextView = rootView.findViewById(R.id.titleTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogItsAMatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogItsAMatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root's layout params come from its XML attributes, but
        // attaching waits for the next step.
        View root = inflater.inflate(R.layout.dialog_its_a_match, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogItsAMatchBinding bind(@NonNull View rootView) {
        return new DialogItsAMatchBinding((LinearLayout) rootView);
    }
}
