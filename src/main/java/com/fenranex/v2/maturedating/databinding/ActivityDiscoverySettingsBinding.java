/*
 * Holds the views of the discovery-settings screen: a LinearLayout root with a toolbar and a
 * RecyclerView of settings. inflate builds R.layout.activity_discovery_settings and passes the
 * root to bind. bind casts the root and calls the private constructor, which looks up both views
 * by id on the root. Callers use getRoot as the screen's content view and fill the list through
 * discoverySettingsRecyclerView.
 */
package com.fenranex.v2.maturedating.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.fenranex.v2.maturedating.R;

/** Hand-written in the generated ViewBinding style for R.layout.activity_discovery_settings. */
public final class ActivityDiscoverySettingsBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final RecyclerView discoverySettingsRecyclerView;

    private ActivityDiscoverySettingsBinding(@NonNull LinearLayout rootView) {
        this.rootView = rootView;
        this.toolbar = rootView.findViewById(R.id.toolbar);
        // The list lives under the id discovery_settings_recycler_view, which is named in snake
        // case unlike the field. The lookup's result is cast to RecyclerView on assignment, so a
        // view of another class under that id throws ClassCastException.
        this.discoverySettingsRecyclerView = rootView.findViewById(R.id.discovery_settings_recycler_view);
    }

    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDiscoverySettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDiscoverySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // False makes the parent supply only layout params; the parent gains the view below, and
        // only if attachToParent is true.
        View root = inflater.inflate(R.layout.activity_discovery_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDiscoverySettingsBinding bind(@NonNull View rootView) {
        return new ActivityDiscoverySettingsBinding((LinearLayout) rootView);
    }
}
