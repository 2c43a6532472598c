/*
 * Base RxJava observer whose callbacks do nothing unless a subclass overrides them. onError maps
 * the throwable with toZException and passes the result to handleError, which by default only logs
 * it.
 */
package name.zeno.android.third.rxjava;

import android.util.Log;

import com.alibaba.fastjson.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import name.zeno.android.exception.ZException;
import retrofit2.HttpException;

/**
 * Observer whose callbacks do nothing by default; every error reaches handleError as a ZException
 * with a message fit to show.
 */
public class ZObserver<T> implements Observer<T> {
    private static final String TAG = "ZObserver";

    @Override public void onSubscribe(Disposable d) {
    }

    @Override public void onNext(T t) {
    }

    @Override public void onError(Throwable e) {
        handleError(toZException(e));
    }

    /**
     * Subclasses override this to show e.getMessage() to the user.
     */
    public void handleError(ZException e) {
        Log.w(TAG, e.getMessage(), e);
    }

    @Override public void onComplete() {
    }

    /**
     * Order matters: SocketTimeoutException, UnknownHostException and ConnectException are
     * IOExceptions, so they are checked before the general IOException branch. Codes are -1 for
     * network, -2 for parsing and -3 for anything else. HTTP errors keep their status, so a 503
     * gives code 503 with "(503)" in the message.
     */
    private static ZException toZException(Throwable e) {
        if (e instanceof ZException) return (ZException) e;
        if (e instanceof SocketTimeoutException) return new ZException(-1, "网络连接超时", e);
        if (e instanceof UnknownHostException || e instanceof ConnectException) return new ZException(-1, "网络连接失败", e);
        if (e instanceof HttpException) return new ZException(((HttpException) e).code(), "服务器错误(" + ((HttpException) e).code() + ")", e);
        if (e instanceof IOException) return new ZException(-1, "网络异常", e);
        if (e instanceof JSONException) return new ZException(-2, "数据解析失败", e);
        return new ZException(-3, e.getMessage() == null ? e.toString() : e.getMessage(), e);
    }
}
