/*
 * Binds the activity_new_feed_post layout, a LinearLayout root holding a toolbar and three text
 * views for author, creation time and body. It wraps no nested content binding; the constructor
 * finds all four views directly from the root. inflate hands the tree to bind, which casts the
 * root and constructs the instance.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.activity_new_feed_post. */
public final class ActivityNewFeedPostBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView authorTextView;

    @NonNull
    public final TextView createdAtTextView;

    @NonNull
    public final TextView bodyTextView;

    private ActivityNewFeedPostBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // findViewById searches the root and all of its descendants, so these views may sit at any
        // depth in the layout.
        this.toolbar = rootView.findViewById(R.id.toolbar);
        this.authorTextView = rootView.findViewById(R.id.authorTextView);
        this.createdAtTextView = rootView.findViewById(R.id.createdAtTextView);
        this.bodyTextView = rootView.findViewById(R.id.bodyTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNewFeedPostBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNewFeedPostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_new_feed_post, parent, false);
        if (attachToParent) {
            // If attachToParent is true and parent is null, this throws NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNewFeedPostBinding bind(@NonNull View rootView) {
        // A ClassCastException results if the root is not a LinearLayout.
        return new ActivityNewFeedPostBinding((LinearLayout) rootView);
    }
}
