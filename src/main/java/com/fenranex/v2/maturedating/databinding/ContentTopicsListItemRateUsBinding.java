/*
 * Binds the rate-us list item, a LinearLayout root with a preview image, a body TextView and two
 * RelativeLayouts used as the decline and rate controls. inflate turns the resource into a tree
 * and calls bind, which casts the root. The private constructor then looks up each of the four
 * children by id.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.content_topics_list_item_rate_us. */
public final class ContentTopicsListItemRateUsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView previewImageView;

    @NonNull
    public final TextView bodyTextView;

    @NonNull
    public final RelativeLayout noRateButtonRelativeLayout;

    @NonNull
    public final RelativeLayout rateButtonRelativeLayout;

    private ContentTopicsListItemRateUsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.previewImageView = rootView.findViewById(R.id.previewImageView);
        this.bodyTextView = rootView.findViewById(R.id.bodyTextView);
        // Both controls are RelativeLayouts. A different view class under either id throws
        // ClassCastException here, while a missing id leaves the field null.
        this.noRateButtonRelativeLayout = rootView.findViewById(R.id.noRateButtonRelativeLayout);
        this.rateButtonRelativeLayout = rootView.findViewById(R.id.rateButtonRelativeLayout);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTopicsListItemRateUsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTopicsListItemRateUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_topics_list_item_rate_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentTopicsListItemRateUsBinding bind(@NonNull View rootView) {
        // Throws ClassCastException if the inflated or supplied root is not a LinearLayout.
        return new ContentTopicsListItemRateUsBinding((LinearLayout) rootView);
    }
}
