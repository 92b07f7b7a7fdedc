// A stand-in for the map SDK: turns a point on the earth into a pixel of a MapView.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

public interface Projection {
	Point toPixels(GeoPoint in, Point out);
}
