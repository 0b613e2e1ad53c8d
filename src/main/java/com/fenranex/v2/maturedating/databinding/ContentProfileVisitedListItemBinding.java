/*
 * Binds a visited-profile list row, a RelativeLayout root holding an inner container, a circular
 * profile photo, and title and subtitle TextViews. Callers get an instance through inflate, which
 * inflates and optionally attaches the row, or through bind on an existing view. Either way, the
 * private constructor resolves all four children by id.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;
import de.hdodenhof.circleimageview.CircleImageView;

/** Hand-written stand-in for the ViewBinding class generated from content_profile_visited_list_item.xml. */
public final class ContentProfileVisitedListItemBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout containerRelativeLayout;

    @NonNull
    public final CircleImageView profilePhotoImageView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final TextView subtitleTextView;

    private ContentProfileVisitedListItemBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        this.containerRelativeLayout = rootView.findViewById(R.id.containerRelativeLayout);
        // The field's type is CircleImageView, so the inferred findViewById cast fails if the
        // layout uses a plain ImageView for this id.
        this.profilePhotoImageView = rootView.findViewById(R.id.profilePhotoImageView);
        this.titleTextView = rootView.findViewById(R.id.titleTextView);
        this.subtitleTextView = rootView.findViewById(R.id.subtitleTextView);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentProfileVisitedListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentProfileVisitedListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater receives parent only to build layout params. Attaching happens below and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.content_profile_visited_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentProfileVisitedListItemBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the root is not a RelativeLayout.
        return new ContentProfileVisitedListItemBinding((RelativeLayout) rootView);
    }
}
