/*
 * Gets a device position from Android's LocationManager and passes it to the callback as a
 * BDLocation that carries only latitude and longitude. With once true, the first enabled provider
 * that has a last known fix answers at once on the calling thread. Otherwise, and every time once
 * is false, a listener is registered on every enabled provider and fires on the main looper.
 * DemoApplication.applicationContext must already be set.
 */
package com.calbenor.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.easemob.chatuidemo.DemoApplication;

/**
 * 定位：取设备的位置（先用最近一次的位置），在主线程回调
 */
public class ToolLocation {

	public interface InterfaceBDLocation {
		void onLocationSuccess(BDLocation location);
	}

	/**
	 * @param once true 时只回调一次，否则位置变化时继续回调
	 */
	public static void requestLocation(final InterfaceBDLocation callback, final boolean once) {
		final LocationManager manager = (LocationManager) DemoApplication.applicationContext.getSystemService(Context.LOCATION_SERVICE);
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// In one-shot mode the listener unregisters itself before the first fix is
				// delivered. In continuous mode it stays registered and reports every later
				// change.
				if (once)
					manager.removeUpdates(this);
				callback.onLocationSuccess(toBDLocation(location));
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		for (String provider : manager.getProviders(true)) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null && once) {
				callback.onLocationSuccess(toBDLocation(last));
				return;
			}
		}
		// If no provider is enabled, both loops do nothing and the callback is not called. A
		// minimum time and distance of 0 ask for every update.
		for (String provider : manager.getProviders(true))
			manager.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
	}

	private static BDLocation toBDLocation(Location location) {
		BDLocation bd = new BDLocation();
		bd.setLatitude(location.getLatitude());
		bd.setLongitude(location.getLongitude());
		return bd;
	}
}
