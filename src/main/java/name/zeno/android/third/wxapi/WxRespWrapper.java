/*
 * WeChat's answer as a Parcelable result for the caller. One constructor builds a local error from
 * a code and text. The other copies errCode and errStr from an SDK response, plus the
 * authorization code when the response comes from a login.
 */
package name.zeno.android.third.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * WeChat's answer to a request: errCode 0 is success, desc is WeChat's error text, code the
 * authorization code of a login.
 */
public class WxRespWrapper implements Parcelable {
    public int errCode;
    public String desc;
    /**
     * This stays null except for a login response.
     */
    public String code;

    public WxRespWrapper(int errCode, String desc) {
        this.errCode = errCode;
        this.desc = desc;
    }

    public WxRespWrapper(BaseResp resp) {
        this(resp.errCode, resp.errStr);
        // Only SendAuth responses carry an authorization code.
        if (resp instanceof SendAuth.Resp) code = ((SendAuth.Resp) resp).code;
    }

    /**
     * Fields are read in the order writeToParcel writes them: errCode, desc, code.
     */
    protected WxRespWrapper(Parcel in) {
        errCode = in.readInt();
        desc = in.readString();
        code = in.readString();
    }

    public boolean success() {
        // Only an exact ERR_OK counts as success; a user cancel or a local error code gives false.
        return errCode == BaseResp.ErrCode.ERR_OK;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(desc);
        dest.writeString(code);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<WxRespWrapper> CREATOR = new Creator<WxRespWrapper>() {
        @Override public WxRespWrapper createFromParcel(Parcel in) {
            return new WxRespWrapper(in);
        }

        @Override public WxRespWrapper[] newArray(int size) {
            return new WxRespWrapper[size];
        }
    };
}
