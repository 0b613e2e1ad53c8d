/*
 * Binds the send-feedback form: a ScrollView root with five CheckBoxes, an EditText body and a
 * RelativeLayout send control. The private constructor resolves every child from the root by id,
 * and bind supplies the cast root. inflate inflates the resource, optionally attaches it to
 * parent, and then calls bind.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.content_send_feedback. */
public final class ContentSendFeedbackBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final CheckBox hardToUseCheckBox;

    @NonNull
    public final CheckBox iCanNotMakeFriendsCheckBox;

    @NonNull
    public final CheckBox slowAndCrashCheckBox;

    @NonNull
    public final CheckBox likeAppCheckBox;

    @NonNull
    public final CheckBox notificationsAreAnnoying;

    @NonNull
    public final EditText bodyEditText;

    @NonNull
    public final RelativeLayout sendButtonRelativeLayout;

    private ContentSendFeedbackBinding(@NonNull ScrollView rootView) {
        this.rootView = rootView;
        // findViewById searches the root and all its descendants. If an id is used in two places,
        // it returns the first match in the traversal.
        this.hardToUseCheckBox = rootView.findViewById(R.id.hardToUseCheckBox);
        this.iCanNotMakeFriendsCheckBox = rootView.findViewById(R.id.iCanNotMakeFriendsCheckBox);
        this.slowAndCrashCheckBox = rootView.findViewById(R.id.slowAndCrashCheckBox);
        this.likeAppCheckBox = rootView.findViewById(R.id.likeAppCheckBox);
        // Unlike its neighbours, this field name has no CheckBox suffix, but its type is still
        // CheckBox and the lookup uses the matching id.
        this.notificationsAreAnnoying = rootView.findViewById(R.id.notificationsAreAnnoying);
        this.bodyEditText = rootView.findViewById(R.id.bodyEditText);
        this.sendButtonRelativeLayout = rootView.findViewById(R.id.sendButtonRelativeLayout);
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentSendFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentSendFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A null parent is accepted here, but then attachToParent must be false, as the next
        // branch calls addView on parent.
        View root = inflater.inflate(R.layout.content_send_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentSendFeedbackBinding bind(@NonNull View rootView) {
        return new ContentSendFeedbackBinding((ScrollView) rootView);
    }
}
