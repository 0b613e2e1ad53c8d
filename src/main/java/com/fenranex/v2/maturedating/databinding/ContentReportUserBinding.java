/*
 * Binds the report-user form: a ScrollView root with five reason RadioButtons, an EditText body
 * and a RelativeLayout used as the send control. bind casts the root, and the private constructor
 * fills the seven fields with findViewById in declaration order. inflate produces the root from
 * the resource and passes it to bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from content_report_user.xml. */
public final class ContentReportUserBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final RadioButton fakeProfileRadioButton;

    @NonNull
    public final RadioButton spamRadioButton;

    @NonNull
    public final RadioButton pornographicContentOrInappropriateRadioButton;

    @NonNull
    public final RadioButton insultOrHarassmentRadioButton;

    @NonNull
    public final RadioButton wrongSexRadioButton;

    @NonNull
    public final EditText bodyEditText;

    @NonNull
    public final RelativeLayout sendButtonRelativeLayout;

    private ContentReportUserBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        // A missing id leaves only that field null; binding still completes and the other lookups
        // run.
        this.fakeProfileRadioButton = rootView.findViewById(R.id.fakeProfileRadioButton);
        this.spamRadioButton = rootView.findViewById(R.id.spamRadioButton);
        this.pornographicContentOrInappropriateRadioButton = rootView.findViewById(R.id.pornographicContentOrInappropriateRadioButton);
        this.insultOrHarassmentRadioButton = rootView.findViewById(R.id.insultOrHarassmentRadioButton);
        this.wrongSexRadioButton = rootView.findViewById(R.id.wrongSexRadioButton);
        this.bodyEditText = rootView.findViewById(R.id.bodyEditText);
        // Typed as RelativeLayout, so the view with this id must be a RelativeLayout, or the
        // assignment throws ClassCastException.
        this.sendButtonRelativeLayout = rootView.findViewById(R.id.sendButtonRelativeLayout);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentReportUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentReportUserBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching lets the caller decide; the addView branch below is the only
        // place the root joins parent.
        View root = inflater.inflate(R.layout.content_report_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentReportUserBinding bind(@NonNull View rootView) {
        return new ContentReportUserBinding((ScrollView) rootView);
    }
}
