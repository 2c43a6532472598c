// Stand-in for the Baidu location SDK's LocationClient, for this project. There is no positioning
// engine: the device's location is whatever a test sets with setDeviceLocation. A started client
// gets that location (on the main thread) as soon as one is known, and every started client gets
// each new one.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static final List<LocationClient> STARTED = new ArrayList<>();
    private static BDLocation device;

    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        BDLocation known;
        synchronized (STARTED) {
            if (!STARTED.contains(this)) STARTED.add(this);
            known = device;
        }
        if (known != null) deliver(known);
    }

    public void stop() {
        synchronized (STARTED) {
            STARTED.remove(this);
        }
    }

    public boolean isStarted() {
        synchronized (STARTED) {
            return STARTED.contains(this);
        }
    }

    /**
     * Test entry: sets the device's location (BD09LL, as a GPS fix) and hands it to every started
     * client.
     */
    public static void setDeviceLocation(double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setLocType(BDLocation.TypeGpsLocation);
        List<LocationClient> clients;
        synchronized (STARTED) {
            device = location;
            clients = new ArrayList<>(STARTED);
        }
        for (LocationClient client : clients) client.deliver(location);
    }

    private void deliver(final BDLocation location) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isStarted()) return;
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(new BDLocation(location));
        });
    }
}
