/*
 * Carries a WeChat authorization request between components as a Parcelable, and turns it into the
 * SDK's SendAuth.Req. writeToParcel and the Parcel constructor handle scope then state, in the
 * same order.
 */
package name.zeno.android.third.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * A WeChat login (authorization) request for the user's info.
 */
public class ZAuthReq implements Parcelable {
    public String scope = "snsapi_userinfo";
    /**
     * Defaults to a time-stamped value, so each new request gets a different state to match
     * against the response.
     */
    public String state = "zeno_" + System.currentTimeMillis();

    public ZAuthReq() {
    }

    protected ZAuthReq(Parcel in) {
        scope = in.readString();
        state = in.readString();
    }

    SendAuth.Req toReq() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        return req;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scope);
        dest.writeString(state);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<ZAuthReq> CREATOR = new Creator<ZAuthReq>() {
        @Override public ZAuthReq createFromParcel(Parcel in) {
            return new ZAuthReq(in);
        }

        @Override public ZAuthReq[] newArray(int size) {
            return new ZAuthReq[size];
        }
    };
}
