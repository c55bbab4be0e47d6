// Stand-in for the Baidu location SDK's LocationClient, standing in for the device's position:
// once started it reports one location, fixed by settings, to its listeners on the main looper,
// and again every scan span until stopped. Settings (system properties): stub.location.latitude,
// stub.location.longitude and stub.location.city (defaults: 30.6598, 104.0657, 成都).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final int MIN_SCAN_SPAN = 1000;

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= MIN_SCAN_SPAN) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /** The context is that of the app asking; the fix does not depend on it here. */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        double latitude = Double.parseDouble(System.getProperty("stub.location.latitude", "30.6598"));
        double longitude = Double.parseDouble(System.getProperty("stub.location.longitude", "104.0657"));
        String city = option.isNeedAddress ? System.getProperty("stub.location.city", "成都") : null;
        return new BDLocation(latitude, longitude, city);
    }
}
