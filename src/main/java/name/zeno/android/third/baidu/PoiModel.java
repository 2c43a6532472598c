/*
 * Carries one place between components as a Parcelable. The parcel constructor rebuilds it by
 * reading the fields in the order writeToParcel writes them.
 */
package name.zeno.android.third.baidu;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place: name (null for an address typed by the user), address, city and BD09LL position.
 */
public class PoiModel implements Parcelable {
    public String name;
    public String address;
    public String city;
    /**
     * Plain doubles default to 0.0, so an unset position cannot be told apart from one at 0,0.
     */
    public double latitude;
    public double longitude;

    public PoiModel() {
    }

    /**
     * The order must match writeToParcel: name, address, city, latitude, longitude. Reordering or
     * adding a field on only one side shifts every value read after it.
     */
    protected PoiModel(Parcel in) {
        name = in.readString();
        address = in.readString();
        city = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(city);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Creator<PoiModel> CREATOR = new Creator<PoiModel>() {
        @Override public PoiModel createFromParcel(Parcel in) {
            return new PoiModel(in);
        }

        @Override public PoiModel[] newArray(int size) {
            return new PoiModel[size];
        }
    };
}
