package name.zeno.android.presenter.searchpio;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Input of SearchPoiActivity: the text to start from, and whether the typed text itself may be
 * picked as the address.
 */
public class SearchPoiRequest implements Parcelable {
    public boolean enableOriginInput;
    public String fill;

    public SearchPoiRequest() {
    }

    protected SearchPoiRequest(Parcel in) {
        enableOriginInput = in.readByte() != 0;
        fill = in.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enableOriginInput ? 1 : 0));
        dest.writeString(fill);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<SearchPoiRequest> CREATOR = new Creator<SearchPoiRequest>() {
        @Override public SearchPoiRequest createFromParcel(Parcel in) {
            return new SearchPoiRequest(in);
        }

        @Override public SearchPoiRequest[] newArray(int size) {
            return new SearchPoiRequest[size];
        }
    };
}
