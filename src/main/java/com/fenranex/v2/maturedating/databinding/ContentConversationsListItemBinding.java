/*
 * Binds the content_conversations_list_item layout, a FrameLayout root whose subtree holds a
 * container LinearLayout, a circular profile photo, title, subtitle and last-message-time text
 * views, an unread-count box with its text, and a favorite container. bind looks up all eight
 * views through find, which skips the root and throws on the first absent id. It then passes them
 * to the constructor, which stores them unchanged. The inflate overloads only create the tree and
 * call bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;
import de.hdodenhof.circleimageview.CircleImageView;

/** Hand-written stand-in for the ViewBinding class generated from content_conversations_list_item.xml. */
public final class ContentConversationsListItemBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout containerLinearLayout;

    @NonNull
    public final CircleImageView profilePhotoImageView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final TextView subtitleTextView;

    @NonNull
    public final TextView lastMessageAtTextView;

    @NonNull
    public final RelativeLayout unreadMessagesCountRelativeLayout;

    @NonNull
    public final TextView unreadMessagesCountTextView;

    @NonNull
    public final RelativeLayout favoriteConversationContainer;

    /**
     * Receives every view already resolved, so construction itself cannot fail on a missing view.
     */
    private ContentConversationsListItemBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout containerLinearLayout, @NonNull CircleImageView profilePhotoImageView, @NonNull TextView titleTextView, @NonNull TextView subtitleTextView, @NonNull TextView lastMessageAtTextView, @NonNull RelativeLayout unreadMessagesCountRelativeLayout, @NonNull TextView unreadMessagesCountTextView, @NonNull RelativeLayout favoriteConversationContainer) {
        this.rootView = rootView;
        this.containerLinearLayout = containerLinearLayout;
        this.profilePhotoImageView = profilePhotoImageView;
        this.titleTextView = titleTextView;
        this.subtitleTextView = subtitleTextView;
        this.lastMessageAtTextView = lastMessageAtTextView;
        this.unreadMessagesCountRelativeLayout = unreadMessagesCountRelativeLayout;
        this.unreadMessagesCountTextView = unreadMessagesCountTextView;
        this.favoriteConversationContainer = favoriteConversationContainer;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentConversationsListItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentConversationsListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // When given, parent provides layout params for the root while attach stays false;
        // attaching is decided separately below.
        View root = inflater.inflate(R.layout.content_conversations_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentConversationsListItemBinding bind(@NonNull View rootView) {
        // Lookups follow field order; if one throws, the later ones never run and no binding is
        // created.
        LinearLayout containerLinearLayout = (LinearLayout) find(rootView, R.id.containerLinearLayout);
        // The cast to CircleImageView, from the de.hdodenhof library, fails with
        // ClassCastException if the view with this id is of another type.
        CircleImageView profilePhotoImageView = (CircleImageView) find(rootView, R.id.profilePhotoImageView);
        TextView titleTextView = (TextView) find(rootView, R.id.titleTextView);
        TextView subtitleTextView = (TextView) find(rootView, R.id.subtitleTextView);
        TextView lastMessageAtTextView = (TextView) find(rootView, R.id.lastMessageAtTextView);
        RelativeLayout unreadMessagesCountRelativeLayout = (RelativeLayout) find(rootView, R.id.unreadMessagesCountRelativeLayout);
        TextView unreadMessagesCountTextView = (TextView) find(rootView, R.id.unreadMessagesCountTextView);
        RelativeLayout favoriteConversationContainer = (RelativeLayout) find(rootView, R.id.favoriteConversationContainer);
        // A root that is a ViewGroup but not a FrameLayout gets through find yet fails this cast.
        return new ContentConversationsListItemBinding((FrameLayout) rootView, containerLinearLayout, profilePhotoImageView, titleTextView, subtitleTextView, lastMessageAtTextView, unreadMessagesCountRelativeLayout, unreadMessagesCountTextView, favoriteConversationContainer);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // find needs the root to be a ViewGroup; any other view fails this cast.
        ViewGroup group = (ViewGroup) rootView;
        for (int i = 0; i < group.getChildCount(); i++) {
            // Each child's findViewById covers that child and its whole subtree, so ids anywhere
            // below the root are found, with lower-index children searched first.
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // Reached only after every child came back empty, including when the root has zero
        // children; getResourceName supplies the readable id name for the message.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
