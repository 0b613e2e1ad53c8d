/*
 * Binds the conversation screen: a LinearLayout root holding a toolbar, a RecyclerView of
 * messages, an EditText for typing and a send Button. inflate builds
 * R.layout.activity_conversation and passes the root to bind. bind looks up each view through the
 * local find helper and then hands all four to the private constructor, so a binding is only
 * created once every view has been found. The constructor just stores the views it is given.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written stand-in for the ViewBinding class generated from activity_conversation.xml. */
public final class ActivityConversationBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final EditText messageEditText;

    @NonNull
    public final Button sendButton;

    private ActivityConversationBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull RecyclerView recyclerView, @NonNull EditText messageEditText, @NonNull Button sendButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.recyclerView = recyclerView;
        this.messageEditText = messageEditText;
        this.sendButton = sendButton;
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityConversationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False keeps the view detached while it still gets the parent's layout params; it is
        // attached below only if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_conversation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityConversationBinding bind(@NonNull View rootView) {
        // Lookups run in field order, so the first missing id throws from find and the later
        // lookups never run. A view of the wrong class under an id makes its cast throw
        // ClassCastException.
        Toolbar toolbar = (Toolbar) find(rootView, R.id.toolbar);
        RecyclerView recyclerView = (RecyclerView) find(rootView, R.id.recyclerView);
        EditText messageEditText = (EditText) find(rootView, R.id.messageEditText);
        Button sendButton = (Button) find(rootView, R.id.sendButton);
        return new ActivityConversationBinding((LinearLayout) rootView, toolbar, recyclerView, messageEditText, sendButton);
    }

    /** Finds a view with this id below the root (the root itself is not matched). */
    private static View find(View rootView, int id) {
        // The cast relies on the LinearLayout root being a ViewGroup, so that its children can be
        // walked.
        ViewGroup group = (ViewGroup) rootView;
        // Children are checked in index order, and findViewById on a child covers that child and
        // its descendants, so the first match wins. For example, if the id exists only under child
        // 1, i = 0 yields null and i = 1 returns the view.
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        // This is reached only when no child subtree holds the id. The message names the id by its
        // resource name, which makes the absent view easy to spot.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
