// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): no Baidu server is reached. A location
// is the device's newest last-known fix (android.location: satellite if the option opens GPS, and network), else
// the "baidu.location" system property "latitude,longitude"; the address comes from the platform Geocoder when it
// has one. Answers go to the listeners on the main thread; with no fix the answer is locType 62.
// The foreground mode posts the given notification.
package com.baidu.location;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private int foregroundId = -1;

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) this.option = option;
    }

    public void start() {
        // Starting does not deliver a location in this stub; the Baidu client begins locating once
        // started. Here an answer comes only after requestLocation or restart.
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one location; 0 when asked, 1 when the client is not started. */
    public int requestLocation() {
        // Only 0 and 1 come back here; the Baidu client can also answer 2 when no listener is
        // registered and 6 when requests come too close together.
        if (!started) return 1;
        handler.post(deliver);
        return 0;
    }

    /** Locates again after a pause, as a reconnect would. */
    public void restart() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.postDelayed(deliver, 3000);
    }

    public void enableLocInForeground(int id, Notification notification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) return;
        foregroundId = id;
        // Only the notification is posted here, and no foreground service is started, unlike the
        // Baidu client, which keeps locating in a foreground service that shows this notification.
        nm.notify(id, notification);
    }

    public void disableLocInForeground(boolean removeNotification) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (removeNotification && foregroundId != -1 && nm != null) nm.cancel(foregroundId);
        foregroundId = -1;
    }

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = locate();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) l.onReceiveLocation(location);
        }
    };

    private BDLocation locate() {
        BDLocation result = new BDLocation();
        Location best = null;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        if (option.openGps && option.mode != LocationClientOption.LocationMode.Battery_Saving) providers.add(LocationManager.GPS_PROVIDER);
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) providers.add(LocationManager.NETWORK_PROVIDER);
        for (String provider : providers) {
            try {
                Location l = lm == null ? null : lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            } catch (RuntimeException ignored) { // no permission or no such provider
            }
        }
        if (best != null) {
            result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider())
                    ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
            result.latitude = best.getLatitude();
            result.longitude = best.getLongitude();
        } else {
            String[] setting = System.getProperty("baidu.location", "").split(",");
            try {
                result.latitude = Double.parseDouble(setting[0].trim());
                result.longitude = Double.parseDouble(setting[1].trim());
                result.locType = BDLocation.TypeNetWorkLocation;
            } catch (RuntimeException e) {
                return result;
            }
        }
        Address a = null;
        if ((option.needAddress || option.needLocationDescribe) && Geocoder.isPresent()) {
            try {
                List<Address> list = new Geocoder(context).getFromLocation(result.latitude, result.longitude, 1);
                if (list != null && !list.isEmpty()) a = list.get(0);
            } catch (Exception ignored) {
            }
        }
        String where = String.format(Locale.US, "%.6f,%.6f", result.latitude, result.longitude);
        if (option.needAddress) {
            result.addrStr = a != null && a.getAddressLine(0) != null ? a.getAddressLine(0) : where;
            if (a != null) {
                result.province = a.getAdminArea();
                result.city = a.getLocality();
                result.district = a.getSubLocality();
            }
        }
        if (option.needLocationDescribe) {
            result.locationDescribe = "在" + (a != null && a.getFeatureName() != null ? a.getFeatureName() : where) + "附近";
        }
        return result;
    }
}
