/*
 * Binds the profile content layout, a ScrollView root with one LinearLayout named itemsContainer.
 * bind casts the root, and the constructor resolves the container by id; inflate feeds a freshly
 * inflated tree into bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_my_profile.xml. */
public final class ContentMyProfileBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout itemsContainer;

    private ContentMyProfileBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        // findViewById on the root searches the whole tree, including the root itself. With no
        // match, the field is left null.
        this.itemsContainer = rootView.findViewById(R.id.itemsContainer);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentMyProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentMyProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_my_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentMyProfileBinding bind(@NonNull View rootView) {
        // A root that is not a ScrollView throws ClassCastException before any lookup.
        return new ContentMyProfileBinding((ScrollView) rootView);
    }
}
