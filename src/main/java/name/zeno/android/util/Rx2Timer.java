package name.zeno.android.util;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import name.zeno.android.listener.Action0;
import name.zeno.android.listener.Action1;
import name.zeno.android.presenter.LifeCycleObservable;
import name.zeno.android.presenter.LifecycleListener;

/**
 * Counts down to a deadline: every period it passes the seconds left to onNext on the main
 * thread, and calls onComplete once the deadline has passed. It stops when its owner is destroyed.
 */
public class Rx2Timer implements LifecycleListener {
    private long expiredIn;
    private int period = 1;
    private Action1<Long> onNext;
    private Action0 onComplete;
    private Disposable disposable;

    public static Rx2Timer with(LifeCycleObservable owner) {
        Rx2Timer timer = new Rx2Timer();
        owner.registerLifecycleListener(timer);
        return timer;
    }

    /** @param deadlineEpochMillis the moment the countdown reaches zero */
    public void setExpiredIn(long deadlineEpochMillis) {
        this.expiredIn = deadlineEpochMillis;
    }

    /** @param seconds the tick period, at least 1 */
    public void setPeriod(int seconds) {
        this.period = Math.max(1, seconds);
    }

    public void setOnNext(Action1<Long> remainingSeconds) {
        this.onNext = remainingSeconds;
    }

    public void setOnComplete(Action0 onComplete) {
        this.onComplete = onComplete;
    }

    /** Starts (or restarts) the countdown. */
    public void start() {
        stop();
        disposable = Observable.interval(0, period, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long tick) {
                        long left = (expiredIn - System.currentTimeMillis()) / 1000;
                        if (left > 0) {
                            if (onNext != null) onNext.call(left);
                        } else {
                            stop();
                            if (onComplete != null) onComplete.call();
                        }
                    }
                });
    }

    public void stop() {
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
        disposable = null;
    }

    @Override public void onCreate() {}

    @Override public void onViewCreated() {}

    @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    @Override public void onResume() {}

    @Override public void onDestroyView() {}

    @Override public void onDestroy() {
        stop();
    }
}
