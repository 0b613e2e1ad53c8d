/*
 * Binds the new-message bar layout, a LinearLayout root with a circular photo and title and
 * message TextViews. bind resolves the three children through find before casting the root and
 * constructing the binding, so any missing child throws and no partial binding is built. inflate
 * inflates the resource, optionally attaches it, and delegates to bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;
import de.hdodenhof.circleimageview.CircleImageView;

/** Hand-written stand-in for the ViewBinding class generated from conv_new_message_cookie_bar.xml. */
public final class ConvNewMessageCookieBarBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CircleImageView photoImageView;

    @NonNull
    public final TextView titleTextView;

    @NonNull
    public final TextView messageTextView;

    private ConvNewMessageCookieBarBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView photoImageView, @NonNull TextView titleTextView, @NonNull TextView messageTextView) {
        this.rootView = rootView;
        this.photoImageView = photoImageView;
        this.titleTextView = titleTextView;
        this.messageTextView = messageTextView;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ConvNewMessageCookieBarBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ConvNewMessageCookieBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params; with attachToParent true it must be non-null for
        // the addView below.
        View root = inflater.inflate(R.layout.conv_new_message_cookie_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ConvNewMessageCookieBarBinding bind(@NonNull View rootView) {
        // Children are found in this order. For example, if titleTextView is absent, the photo
        // lookup succeeds, the title lookup throws, and messageTextView is never searched.
        CircleImageView photoImageView = (CircleImageView) find(rootView, R.id.photoImageView);
        TextView titleTextView = (TextView) find(rootView, R.id.titleTextView);
        TextView messageTextView = (TextView) find(rootView, R.id.messageTextView);
        return new ConvNewMessageCookieBarBinding((LinearLayout) rootView, photoImageView, titleTextView, messageTextView);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        ViewGroup group = (ViewGroup) rootView;
        // The search begins at the direct children, so an id present only on the root is not
        // matched and leads to the exception below.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // The message includes the id's resource name, which identifies the layout entry that
        // could not be found.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
