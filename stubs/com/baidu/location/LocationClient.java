package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

/**
 * Stand-in for the Baidu location SDK's client: hands on to Android's LocationManager, asking the
 * GPS and network providers for a fix every second. A GPS fix arrives as TypeGpsLocation (61),
 * any other as TypeNetWorkLocation (161).
 */
public class LocationClient implements LocationListener {
    private final LocationManager mLocationManager;
    private BDLocationListener mListener;

    public LocationClient(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListener = listener;
    }

    public void start() {
        // The interval is fixed at one second in this stub, unlike the Baidu SDK, where the
        // LocationClientOption scan span sets it.
        mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
    }

    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        mListener.onReceiveLocation(new BDLocation(type, location.getLatitude(), location.getLongitude()));
    }
}
