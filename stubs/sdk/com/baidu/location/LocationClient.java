/*
 * Stand-in for the Baidu location SDK's LocationClient (a cloud location service, not served). start()
 * reports one fixed place from the system property cs.location ("lat,lng,address") to the registered
 * listener on the main thread; without the property it reports nothing.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
    private BDAbstractLocationListener listener;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void start() {
        started = true;
        final String place = System.getProperty("cs.location");
        if (place == null || listener == null) return;
        final String[] parts = place.split(",", 3);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started) listener.onReceiveLocation(new BDLocation(Double.parseDouble(parts[0]),
                        Double.parseDouble(parts[1]), parts.length > 2 ? parts[2] : ""));
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }
}
