/*
 * Wraps an inflated ad list-item layout whose root is a FrameLayout and exposes its
 * nativeAdContainer child. Either inflate overload turns the layout resource into a view tree and
 * passes it to bind. bind finds the container with the private find helper and only then builds
 * the instance, so a missing child fails before any binding object exists.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list_item_native_ad.xml. */
public final class ContentConversationsListItemNativeAdBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout nativeAdContainer;

    private ContentConversationsListItemNativeAdBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout nativeAdContainer) {
        this.rootView = rootView;
        this.nativeAdContainer = nativeAdContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentConversationsListItemNativeAdBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListItemNativeAdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is done by hand below, so parent must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.content_conversations_list_item_native_ad, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListItemNativeAdBinding bind(@NonNull View rootView) {
        LinearLayout nativeAdContainer = (LinearLayout) find(rootView, R.id.nativeAdContainer);
        return new ContentConversationsListItemNativeAdBinding((FrameLayout) rootView, nativeAdContainer);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Reached only after every direct child has been searched, for example when the root's
        // single child lacks the id. The message carries the resource name of the id.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
