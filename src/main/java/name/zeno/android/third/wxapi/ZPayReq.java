/*
 * Holds a WeChat Pay order as a Parcelable so it can travel in an intent, and copies it field for
 * field into the SDK's PayReq. The values are used exactly as given; nothing is computed or
 * checked here.
 */
package name.zeno.android.third.wxapi;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * A WeChat Pay request, with the fields the server signed.
 */
public class ZPayReq implements Parcelable {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    public ZPayReq() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them. A new field must go at the
     * same position in both methods, or every later field would receive the wrong value.
     */
    protected ZPayReq(Parcel in) {
        appId = in.readString();
        partnerId = in.readString();
        prepayId = in.readString();
        nonceStr = in.readString();
        timeStamp = in.readString();
        packageValue = in.readString();
        sign = in.readString();
    }

    /**
     * Package-private, so only code in this package turns the order into an SDK request.
     */
    PayReq toReq() {
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        return req;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(partnerId);
        dest.writeString(prepayId);
        dest.writeString(nonceStr);
        dest.writeString(timeStamp);
        dest.writeString(packageValue);
        dest.writeString(sign);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<ZPayReq> CREATOR = new Creator<ZPayReq>() {
        @Override public ZPayReq createFromParcel(Parcel in) {
            return new ZPayReq(in);
        }

        @Override public ZPayReq[] newArray(int size) {
            return new ZPayReq[size];
        }
    };
}
