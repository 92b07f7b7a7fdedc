// A stand-in for the map SDK: location updates, handed on to Android's own LocationManager.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public String getBestProvider(Criteria criteria, boolean enabledOnly) {
		return manager.getBestProvider(criteria, enabledOnly);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		manager.requestLocationUpdates(provider, minTime, minDistance, listener);
		listeners.add(listener);
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
		listeners.remove(listener);
	}

	// Stops every update asked for through this proxy.
	public void destory() {
		for (LocationListener l : listeners)
			manager.removeUpdates(l);
		listeners.clear();
	}
}
