// Stand-in for com.baidu.location.LocationClient of the Baidu location SDK (not served by the
// registry). No Baidu location service is reachable through it, so it never gets a fix: start()
// and requestLocation() each report one result without any address (BDLocation with null parts) to
// the registered listeners on the main thread. The client does not repeat results every scanSpan.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {

    /** requestLocation result: the request was taken. */
    private static final int REQUEST_OK = 0;
    /** requestLocation result: the client is not started. */
    private static final int REQUEST_NOT_STARTED = 1;

    private static volatile boolean agreePrivacy;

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
        deliverNoFix();
    }

    /**
     * @return 0 when the request was taken, 1 when the client is not started
     */
    public int requestLocation() {
        if (!started) {
            return REQUEST_NOT_STARTED;
        }
        deliverNoFix();
        return REQUEST_OK;
    }

    public void stop() {
        started = false;
    }

    private void deliverNoFix() {
        mainHandler.post(() -> {
            if (!started) {
                return;
            }
            BDLocation location = new BDLocation();
            for (BDAbstractLocationListener listener : listeners) {
                listener.onReceiveLocation(location);
            }
        });
    }
}
