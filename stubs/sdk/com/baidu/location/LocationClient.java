/* Stand-in for the Baidu location SDK (not served by any registry): only the members the app calls. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyderia.stubs.Places;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the position set for this device in the system property stub.location
 * ("longitude,latitude"; the host's where command sets it), as a network fix with the province
 * and city of the nearest place of the stand-in place data.
 */
public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) return;
                BDLocation location = locate();
                for (BDLocationListener listener : new ArrayList<>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation locate() {
        BDLocation location = new BDLocation();
        location.locType = 167;
        String[] parts = System.getProperty("stub.location", "121.4737,31.2304").split(",");
        try {
            location.longitude = Double.parseDouble(parts[0].trim());
            location.latitude = Double.parseDouble(parts[1].trim());
        } catch (RuntimeException e) {
            return location;
        }
        Places.Place place = Places.nearest(location.longitude, location.latitude);
        if (place != null) {
            Places.Place province = Places.byId(place.id & 0xFF0000);
            Places.Place city = Places.byId(place.id & 0xFFFF00);
            location.province = province == null ? place.name : province.name;
            location.city = city == null ? location.province : city.name;
            location.locType = 161;
        }
        return location;
    }
}
