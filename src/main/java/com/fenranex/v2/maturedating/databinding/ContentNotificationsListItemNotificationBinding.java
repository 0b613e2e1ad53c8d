/*
 * Binds one notification list row: a RelativeLayout root with an inner container, a profile photo,
 * and TextViews for display name, title, creation time and view count. The private constructor
 * resolves all six children from the root with findViewById. bind supplies the cast root, and
 * inflate supplies a newly inflated one.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.content_notifications_list_item_notification. */
public final class ContentNotificationsListItemNotificationBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout containerRelativeLayout;

    @NonNull
    public final ImageView profilePhotoImageView;

    @NonNull
    public final TextView displayNameTextView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final TextView createdAtTextView;

    @NonNull
    public final TextView viewsCountTextView;

    private ContentNotificationsListItemNotificationBinding(@NonNull RelativeLayout rootView) {
        this.rootView = rootView;
        // The root is checked first, so if the root itself carried containerRelativeLayout's id,
        // this field would be the root.
        this.containerRelativeLayout = rootView.findViewById(R.id.containerRelativeLayout);
        // Lookups are independent: a missing id nulls only its own field, and the remaining ones
        // still resolve.
        this.profilePhotoImageView = rootView.findViewById(R.id.profilePhotoImageView);
        this.displayNameTextView = rootView.findViewById(R.id.displayNameTextView);
        this.titleTextView = rootView.findViewById(R.id.titleTextView);
        this.createdAtTextView = rootView.findViewById(R.id.createdAtTextView);
        this.viewsCountTextView = rootView.findViewById(R.id.viewsCountTextView);
    }

    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentNotificationsListItemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentNotificationsListItemNotificationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_notifications_list_item_notification, parent, false);
        if (attachToParent) {
            // Runs only when asked. The one-argument inflate passes a null parent and false, so
            // this branch is skipped there.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentNotificationsListItemNotificationBinding bind(@NonNull View rootView) {
        return new ContentNotificationsListItemNotificationBinding((RelativeLayout) rootView);
    }
}
