/*
 * Sends one request to WeChat and returns WeChat's answer to the caller; a subclass supplies the
 * app id. onCreate either passes an incoming WeChat callback intent to handleIntent, or reads the
 * request from Extra, checks it and sends it. A web-page share that has only a thumbnail URL first
 * loads the thumbnail through Glide. The sent and paused flags let onResume spot a return from
 * WeChat with no answer. fail and onResp each set a result and finish.
 */
package name.zeno.android.third.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import name.zeno.android.presenter.Extra;

/**
 * Talks to WeChat through the open SDK. Started for result with a ZAuthReq, ZPayReq or
 * ZWebpageMessageReq, it sends the request; WeChat's answer (delivered back to this activity)
 * ends it with RESULT_OK and a WxRespWrapper. If the request cannot be sent, or the user comes
 * back without an answer, it ends with RESULT_CANCELED and a WxRespWrapper carrying the error.
 */
public abstract class AbsWxEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * The share thumbnail is fetched at 240 by 240 px.
     */
    private static final int THUMB_LOAD_SIZE = 240;

    private IWXAPI api;
    private boolean sent;
    private boolean paused;
    private Disposable thumbLoad;

    protected abstract String getAppId();

    public static boolean isWxAppInstalled(Context context) {
        return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getAppId(), true);
        // The app id is registered before any sendReq call.
        api.registerApp(getAppId());
        // When the activity is started by WeChat's callback, handleIntent dispatches to onResp or
        // onReq and nothing is sent.
        if (api.handleIntent(getIntent(), this)) return;
        Parcelable request = Extra.getData(getIntent());
        // A non-null savedInstanceState means the activity was recreated after the request was
        // already handled, so it ends with ERR_COMM rather than sending the request twice.
        if (savedInstanceState != null || request == null) {
            fail(BaseResp.ErrCode.ERR_COMM, "没有微信请求");
        } else if (!api.isWXAppInstalled()) {
            fail(BaseResp.ErrCode.ERR_UNSUPPORT, "未安装微信");
        } else if (request instanceof ZAuthReq) {
            send(((ZAuthReq) request).toReq());
        } else if (request instanceof ZPayReq) {
            send(((ZPayReq) request).toReq());
        } else if (request instanceof ZWebpageMessageReq) {
            shareWebpage((ZWebpageMessageReq) request);
        } else {
            fail(BaseResp.ErrCode.ERR_UNSUPPORT, "不支持的微信请求");
        }
    }

    private void shareWebpage(ZWebpageMessageReq req) {
        // If a bitmap is already set, or there is no URL, the request is sent at once; toReq gets
        // the bitmap, which may be null.
        if (req.thumbImage != null || req.thumbImageUrl == null || req.thumbImageUrl.isEmpty()) {
            send(req.toReq(req.thumbImage));
            return;
        }
        final Context app = getApplicationContext();
        // The blocking get() runs on an io thread. If loading fails, the page is shared without a
        // thumbnail instead of failing.
        thumbLoad = Observable.fromCallable(() -> Glide.with(app).asBitmap().load(req.thumbImageUrl)
                .submit(THUMB_LOAD_SIZE, THUMB_LOAD_SIZE).get())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> send(req.toReq(bitmap)), e -> send(req.toReq((Bitmap) null)));
    }

    private void send(BaseReq req) {
        // Setting sent tells onResume that coming back counts as a cancel unless an answer arrives
        // first.
        if (api.sendReq(req)) {
            sent = true;
        } else {
            fail(BaseResp.ErrCode.ERR_SENT_FAILED, "无法打开微信");
        }
    }

    private void fail(int errCode, String desc) {
        // Clearing sent stops a later onResume from failing a second time.
        sent = false;
        setResult(RESULT_CANCELED, Extra.setData(new WxRespWrapper(errCode, desc)));
        finish();
    }

    @Override protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return WeChat's callback intent from now on.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override protected void onPause() {
        super.onPause();
        // This is set whenever the activity leaves the foreground, for example when WeChat opens.
        // An answer arrives through onNewIntent before onResume, and onResp clears sent, so a real
        // answer is never overwritten by the cancel.
        paused = true;
    }

    @Override protected void onResume() {
        super.onResume();
        // Back from WeChat with no answer delivered: the user left the request unfinished.
        if (paused && sent) {
            fail(BaseResp.ErrCode.ERR_USER_CANCEL, "已取消");
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Disposing drops a pending thumbnail load, so no send happens after the activity is gone.
        if (thumbLoad != null) thumbLoad.dispose();
    }

    @Override public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override public void onResp(BaseResp resp) {
        sent = false;
        // The result is set before finish so the caller receives it.
        setResult(RESULT_OK, Extra.setData(new WxRespWrapper(resp)));
        finish();
    }
}
