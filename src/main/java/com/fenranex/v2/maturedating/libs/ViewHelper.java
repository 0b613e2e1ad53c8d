/*
 * Static view helpers: a synthetic touch-up event, colors resolved from resources through the
 * application, and a tint for a progress bar's indeterminate drawable.
 */
package com.fenranex.v2.maturedating.libs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.fenranex.v2.maturedating.base.Application;

/** Small view utilities. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** A tap (finger lifted) at the top-left corner, to dismiss overlays that close on touch. */
    public static MotionEvent getOnTouchMotionEvent() {
        // MotionEvent times use the uptime clock, so the down time and the event time both take
        // this one value.
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0);
    }

    @ColorInt
    public static int getColor(@ColorRes int colorRes) {
        // The color is resolved with the application context, so callers need no activity.
        return ContextCompat.getColor(Application.Companion.getInstance(), colorRes);
    }

    public static void changeIndeterminateProgressBarTintColor(Context context, ProgressBar progressBar, @ColorInt int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
