package com.fenranex.v2.maturedating.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fenranex.v2.maturedating.libs.Logger;

import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Base of the app's fragments: keeps their Rx subscriptions (disposed in onDestroy) and listens to
 * {@link RxBus}. Must be hosted by a {@link BaseActivity}.
 */
public class BaseFragment extends Fragment {

    private final CompositeDisposable disposables = new CompositeDisposable();

    @NonNull
    public BaseActivity getBaseActivity() {
        return (BaseActivity) requireActivity();
    }

    public void addDisposable(@Nullable Disposable disposable) {
        if (disposable != null) {
            disposables.add(disposable);
        }
    }

    public void execute(Function0<? extends Disposable> task) {
        addDisposable(task.invoke());
    }

    public void addLocalEventListener(final Function1<? super RxBus.Item, Unit> listener) {
        addDisposable(RxBus.getInstance().toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::invoke, Logger::error));
    }

    /** A push payload handed on by the host activity; fragments override to react. */
    public void onPayloadReceived(JSONObject payload) {
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }
}
