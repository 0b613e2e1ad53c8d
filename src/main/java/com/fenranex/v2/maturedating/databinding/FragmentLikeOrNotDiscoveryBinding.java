/*
 * Binds the discovery screen's layout: a FrameLayout root holding a card with photo and name, skip
 * and like buttons, and an empty-state text. inflate builds the view tree from the layout and
 * hands its root to bind, which casts it. The private constructor then fills every field by id
 * once, so later reads need no lookup.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.fragment_like_or_not_discovery. */
public final class FragmentLikeOrNotDiscoveryBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout cardLinearLayout;

    @NonNull
    public final ImageView photoImageView;

    @NonNull
    public final TextView nameTextView;

    @NonNull
    public final Button skipButton;

    @NonNull
    public final Button likeButton;

    @NonNull
    public final TextView emptyTextView;

    private FragmentLikeOrNotDiscoveryBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
        this.cardLinearLayout = rootView.findViewById(R.id.cardLinearLayout);
        this.photoImageView = rootView.findViewById(R.id.photoImageView);
        this.nameTextView = rootView.findViewById(R.id.nameTextView);
        this.skipButton = rootView.findViewById(R.id.skipButton);
        this.likeButton = rootView.findViewById(R.id.likeButton);
        this.emptyTextView = rootView.findViewById(R.id.emptyTextView);
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentLikeOrNotDiscoveryBinding inflate(@NonNull LayoutInflater inflater) {
        // The one-argument form inflates without a parent, so the root gets no layout params from
        // a container until someone adds it to one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentLikeOrNotDiscoveryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_like_or_not_discovery, parent, false);
        // attachToParent requires a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentLikeOrNotDiscoveryBinding bind(@NonNull View rootView) {
        // The cast needs the layout's root to be a FrameLayout; any other view type throws
        // ClassCastException.
        return new FragmentLikeOrNotDiscoveryBinding((FrameLayout) rootView);
    }
}
