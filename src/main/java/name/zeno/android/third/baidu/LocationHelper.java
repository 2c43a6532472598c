package name.zeno.android.third.baidu;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;
import name.zeno.android.exception.ZException;

/**
 * One-shot location through the Baidu location SDK, in BD09LL coordinates.
 */
public class LocationHelper {
    private static LocationHelper instance;

    private final Context context;

    private LocationHelper(Context context) {
        this.context = context;
    }

    public static synchronized LocationHelper getInstance(Context context) {
        if (instance == null) instance = new LocationHelper(context.getApplicationContext());
        return instance;
    }

    /**
     * Gives one fix to the observer (onNext then onComplete), or a ZException carrying the SDK's
     * location type as code when no fix can be had. Disposing stops the request.
     */
    public void requestLocation(final Observer<BDLocation> observer) {
        final LocationClient client = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");
        option.setOpenGps(true);
        client.setLocOption(option);
        client.registerLocationListener(new BDAbstractLocationListener() {
            @Override public void onReceiveLocation(BDLocation location) {
                client.stop();
                int type = location.getLocType();
                if (type == BDLocation.TypeGpsLocation || type == BDLocation.TypeNetWorkLocation
                        || type == BDLocation.TypeOffLineLocation) {
                    observer.onNext(location);
                    observer.onComplete();
                } else {
                    observer.onError(new ZException(type, "无法获取位置(" + type + ")"));
                }
            }
        });
        observer.onSubscribe(Disposables.fromAction(client::stop));
        client.start();
    }
}
