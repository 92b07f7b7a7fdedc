// A stand-in for the map SDK: the activity that holds a MapView.
package com.amap.mapapi.map;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	protected abstract boolean isRouteDisplayed();
}
