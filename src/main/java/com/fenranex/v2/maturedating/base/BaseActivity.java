package com.fenranex.v2.maturedating.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.fenranex.v2.maturedating.R;
import com.fenranex.v2.maturedating.libs.DialogHelper;
import com.fenranex.v2.maturedating.libs.Logger;
import com.fenranex.v2.maturedating.views.MainActivity;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of every screen: keeps the screen's Rx subscriptions (see onDestroy), listens to
 * {@link RxBus}, shows a progress overlay and sets up the toolbar's back arrow.
 */
public class BaseActivity extends AppCompatActivity {

    private final CompositeDisposable disposables = new CompositeDisposable();
    private final CompositeDisposable listeners = new CompositeDisposable();
    private boolean visible;
    @Nullable
    private ProgressBar indeterminateProgressBar;

    public BaseActivity getActivity() {
        return this;
    }

    public void addDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    /** Runs the task now; the subscription it returns (if any) lives as long as this screen. */
    public void execute(Function0<? extends Disposable> task) {
        addDisposable(task.invoke());
    }

    /** Delivers every RxBus event to the listener on the main thread until this screen is destroyed. */
    public void addLocalEventListener(final Function1<? super RxBus.Item, Unit> listener) {
        listeners.add(RxBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::invoke, Logger::error));
    }

    /** Opens the screen, handing on the extras this one was started with (e.g. where to go after a login). */
    public void open(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass).putExtras(getIntent()));
    }

    /** True between onResume and onPause. */
    public boolean isItVisible() {
        return visible;
    }

    public boolean isHome() {
        return false;
    }

    /** A push payload that arrived while this screen is in front; screens override to react. */
    public void onPayloadReceived(JSONObject payload) {
    }

    public void setBackArrow(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public void showIndeterminateProgressBar() {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) {
            return;
        }
        if (indeterminateProgressBar == null) {
            indeterminateProgressBar = new ProgressBar(this);
            indeterminateProgressBar.setIndeterminate(true);
        }
        // setContentView empties the content frame, so the overlay is added again when needed.
        if (indeterminateProgressBar.getParent() != content) {
            if (indeterminateProgressBar.getParent() instanceof ViewGroup) {
                ((ViewGroup) indeterminateProgressBar.getParent()).removeView(indeterminateProgressBar);
            }
            content.addView(indeterminateProgressBar, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        indeterminateProgressBar.setVisibility(View.VISIBLE);
        indeterminateProgressBar.bringToFront();
    }

    public void hideIndeterminateProgressBar() {
        if (indeterminateProgressBar != null) {
            indeterminateProgressBar.setVisibility(View.GONE);
        }
    }

    /** A load or a send that failed: the progress bar goes, the error is logged and the user is told. */
    public void showError(@Nullable Throwable e) {
        hideIndeterminateProgressBar();
        Logger.error(e);
        DialogHelper.INSTANCE.showToast(this, getString(R.string.an_error_has_occurred), true);
    }

    /**
     * Starts MainActivity as a new task, dropping every screen behind it. A Bundle passed as
     * extras goes along with the intent; without animation the switch happens instantly.
     */
    public void clearAllAnGoToMain(@Nullable Object extras, boolean animate) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras instanceof Bundle) {
            intent.putExtras((Bundle) extras);
        }
        startActivity(intent);
        if (!animate) {
            overridePendingTransition(0, 0);
        }
        finish();
    }

    /** Keeps a shown progress overlay on top of a content view set after it was shown. */
    @Override
    public void onContentChanged() {
        super.onContentChanged();
        if (indeterminateProgressBar != null && indeterminateProgressBar.getVisibility() == View.VISIBLE) {
            showIndeterminateProgressBar();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onPause() {
        visible = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // A screen that was closed lets the work it started end (e.g. a report sent as it closes);
        // one destroyed to be recreated drops it. Bus listeners always end here.
        listeners.dispose();
        if (!isFinishing()) {
            disposables.dispose();
        }
        super.onDestroy();
    }
}
