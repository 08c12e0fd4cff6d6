/*
 * Runs one LocationClient for the service's lifetime, started in onCreate and stopped in
 * onDestroy. The last GPS fix is the only state kept between callbacks. Binding returns null, so
 * the service is only ever started, not bound.
 */
package cn.bririrel.services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import cn.bririrel.MainApplication;
import cn.bririrel.utils.LocationData;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/**
 * Locates the phone while the app runs and hands each fix to MainApplication.handler: a GPS fix
 * as what 1010 with a LocationData (distance in metres from the previous GPS fix, 0 for the
 * first), any other fix as what 161, meaning GPS is still locating.
 */
public class BaiduService extends Service {
	private LocationClient mLocationClient;
	private BDLocation mLastGpsLocation;

	@Override
	public void onCreate() {
		super.onCreate();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					// The array starts at 0, so the first GPS fix reports 0 metres.
					// distanceBetween writes the metres into distance[0].
					float[] distance = new float[1];
					if (mLastGpsLocation != null) {
						Location.distanceBetween(mLastGpsLocation.getLatitude(), mLastGpsLocation.getLongitude(),
								location.getLatitude(), location.getLongitude(), distance);
					}
					// Only GPS fixes replace the stored one, so non-GPS fixes in between do not
					// break the distance chain.
					mLastGpsLocation = location;
					MainApplication.handler.obtainMessage(1010,
							new LocationData(location.getLatitude(), location.getLongitude(), distance[0])).sendToTarget();
				} else {
					MainApplication.handler.sendEmptyMessage(161);
				}
			}
		});
		mLocationClient.start();
	}

	@Override
	public void onDestroy() {
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
