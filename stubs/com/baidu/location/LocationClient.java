// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served by the
// registry). No Baidu location service is reachable through it, so it locates with the device's
// own: start() and requestLocation() each report one result to the registered listeners on the
// main thread, made from the device's last fix (GPS when the option opens it, else network) and,
// when the option asks for the address, the address the geocoder finds for that fix. With no fix,
// no permission or no address, the result has no address (BDLocation with null parts). The client
// does not repeat results every scanSpan.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** requestLocation result: the request was taken. */
    private static final int REQUEST_OK = 0;
    /** requestLocation result: the client is not started. */
    private static final int REQUEST_NOT_STARTED = 1;

    private static volatile boolean agreePrivacy;
    private static volatile Geocoder geocoder;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    /**
     * @throws Exception when the privacy agreement has not been given with setAgreePrivacy(true)
     */
    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient.setAgreePrivacy(true) must be called before creating a client");
        }
        this.context = context.getApplicationContext();
    }

    /**
     * Whether the user agreed to the location privacy policy; required before any client is made.
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    /**
     * The geocoder that finds the address of a fix (the device's own, made on first use, unless
     * one is set here).
     */
    public static void setGeocoder(Geocoder geocoder) {
        LocationClient.geocoder = geocoder;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        deliver();
    }

    /**
     * @return 0 when the request was taken, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) {
            return REQUEST_NOT_STARTED;
        }
        deliver();
        return REQUEST_OK;
    }

    public void stop() {
        started = false;
    }

    /** Locates off the main thread (the geocoder may block) and reports on it. */
    private void deliver() {
        new Thread(() -> {
            BDLocation location = locate();
            mainHandler.post(() -> {
                if (!started) {
                    return;
                }
                for (BDAbstractLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            });
        }, "location-client").start();
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (fix == null && manager != null && (option.openGps || !LocationManager.GPS_PROVIDER.equals(provider))
                        && manager.isProviderEnabled(provider)) {
                    fix = manager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException noPermission) {
            fix = null;
        }
        if (fix == null || !option.isNeedAddress || !Geocoder.isPresent()) {
            return new BDLocation();
        }
        if (geocoder == null) {
            geocoder = new Geocoder(context);
        }
        try {
            List<Address> found = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            return found == null || found.isEmpty() ? new BDLocation() : new BDLocation(found.get(0));
        } catch (IOException | IllegalArgumentException e) {
            return new BDLocation();
        }
    }
}
