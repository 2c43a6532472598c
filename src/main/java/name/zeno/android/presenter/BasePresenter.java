/*
 * The presenter ties itself to its view at construction, gets the view's lifecycle calls as no-op
 * hooks to override, and builds ZObservers from optional callbacks. The sub and subWithDisposable
 * overloads all pass nulls for the callbacks they omit and end in the four-argument
 * subWithDisposable. Each callback there is skipped when null.
 */
package name.zeno.android.presenter;

import android.content.Intent;

import io.reactivex.disposables.Disposable;
import name.zeno.android.exception.ZException;
import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action1;
import name.zeno.android.third.rxjava.ZObserver;

/**
 * Registers itself on its view's lifecycle; subclasses override the lifecycle steps they need.
 */
public abstract class BasePresenter<V extends View> implements Presenter {
    public final V view;

    public BasePresenter(V view) {
        this.view = view;
        // Registering in the constructor means the presenter gets only the lifecycle calls the
        // view makes after it has been built.
        view.registerLifecycleListener(this);
    }

    @Override public void onCreate() {
    }

    @Override public void onViewCreated() {
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override public void onResume() {
    }

    @Override public void onDestroyView() {
    }

    @Override public void onDestroy() {
    }

    public <T> ZObserver<T> sub(Action1<T> next) {
        return subWithDisposable(next, null, null, null);
    }

    public <T> ZObserver<T> sub(Action1<T> next, Action1<ZException> error) {
        return subWithDisposable(next, error, null, null);
    }

    /**
     * done runs after completion and after an error alike.
     */
    public <T> ZObserver<T> sub(Action1<T> next, Action1<ZException> error, Action0 done) {
        return subWithDisposable(next, error, done, null);
    }

    public <T> ZObserver<T> subWithDisposable(Action1<T> next, Action1<ZException> error, Action1<Disposable> onSubscribe) {
        return subWithDisposable(next, error, null, onSubscribe);
    }

    /**
     * The three- and four-callback forms run done once per stream: either after onComplete or
     * after the error has been handled.
     */
    public <T> ZObserver<T> subWithDisposable(final Action1<T> next, final Action1<ZException> error,
                                              final Action0 done, final Action1<Disposable> onSubscribe) {
        return new ZObserver<T>() {
            @Override public void onSubscribe(Disposable d) {
                if (onSubscribe != null) onSubscribe.call(d);
            }

            @Override public void onNext(T t) {
                if (next != null) next.call(t);
            }

            @Override public void handleError(ZException e) {
                // With no error callback, the handling falls back to ZObserver's own handleError.
                if (error != null) error.call(e);
                else super.handleError(e);
                // done runs after the error is handled, so it also runs when error is null.
                if (done != null) done.call();
            }

            @Override public void onComplete() {
                if (done != null) done.call();
            }
        };
    }
}
