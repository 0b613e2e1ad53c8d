/*
 * Binds the login content layout, a LinearLayout root holding a PagerBullet, three login option
 * buttons and a disclaimer TextView. bind only casts the root and calls the private constructor,
 * which fills every field with findViewById on the root. inflate inflates the resource, optionally
 * attaches it, then calls bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;
import com.robohorse.pagerbullet.PagerBullet;

/** Hand-written stand-in for the ViewBinding class generated from content_login.xml. */
public final class ContentLoginBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final PagerBullet pagerBullet;

    @NonNull
    public final Button allOptionsFacebookLoginButton;

    @NonNull
    public final Button allOptionsGoogleLoginButton;

    @NonNull
    public final Button allOptionsEmailLoginButton;

    @NonNull
    public final TextView loginDisclaimerTextView;

    private ContentLoginBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        // Each assignment relies on findViewById's inferred return type. A view of another class
        // throws ClassCastException here, while an absent id leaves the field null instead of
        // failing.
        this.pagerBullet = rootView.findViewById(R.id.pagerBullet);
        this.allOptionsFacebookLoginButton = rootView.findViewById(R.id.allOptionsFacebookLoginButton);
        this.allOptionsGoogleLoginButton = rootView.findViewById(R.id.allOptionsGoogleLoginButton);
        this.allOptionsEmailLoginButton = rootView.findViewById(R.id.allOptionsEmailLoginButton);
        this.loginDisclaimerTextView = rootView.findViewById(R.id.loginDisclaimerTextView);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the returned view the layout root; parent serves only to shape its
        // layout params.
        View root = inflater.inflate(R.layout.content_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentLoginBinding bind(@NonNull View rootView) {
        return new ContentLoginBinding((LinearLayout) rootView);
    }
}
