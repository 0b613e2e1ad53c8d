/*
 * Binds a profile list row: a LinearLayout root with a display name, a last-active text, a
 * native-ad container, a photo RecyclerView and a follow button with its own text. The constructor
 * fills all six views by id from the root. The inflate overloads and bind all end there, so every
 * binding carries its views ready to be filled.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from item_new_profile_all.xml. */
public final class ItemNewProfileAllBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView displayNameTextView;

    @NonNull
    public final TextView lastActiveAtTextView;

    @NonNull
    public final LinearLayout nativeAdContainer;

    @NonNull
    public final RecyclerView profilePhotosRecyclerView;

    @NonNull
    public final RelativeLayout followButton;

    @NonNull
    public final TextView followerButtonTextView;

    private ItemNewProfileAllBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each lookup walks the root's tree, root included, and keeps the first view carrying the
        // id.
        this.displayNameTextView = rootView.findViewById(R.id.displayNameTextView);
        this.lastActiveAtTextView = rootView.findViewById(R.id.lastActiveAtTextView);
        this.nativeAdContainer = rootView.findViewById(R.id.nativeAdContainer);
        this.profilePhotosRecyclerView = rootView.findViewById(R.id.profilePhotosRecyclerView);
        this.followButton = rootView.findViewById(R.id.followButton);
        this.followerButtonTextView = rootView.findViewById(R.id.followerButtonTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemNewProfileAllBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewProfileAllBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated against parent to get its layout params but is not attached by
        // the inflater, so the view is never added twice.
        View root = inflater.inflate(R.layout.item_new_profile_all, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewProfileAllBinding bind(@NonNull View rootView) {
        // bind takes a ready root, for example one inflated elsewhere, and expects it to be a
        // LinearLayout.
        return new ItemNewProfileAllBinding((LinearLayout) rootView);
    }
}
