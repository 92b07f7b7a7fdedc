// A stand-in for the map SDK: a plain view with no map pictures. It keeps a centre and a zoom level
// and places points by a linear projection (256 pixels span 360 degrees at zoom 0, twice as many at
// each level up). It draws its overlays, pans on a drag, zooms in on a double tap when double-click
// zooming is on and on its own "+" and "-" buttons when the built-in zoom controls are on, and offers
// any other tap to its overlays, top one first.
package com.amap.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 10;
	private boolean zoomControls;
	private boolean doubleClickZooming;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController();
	private final Paint paint = new Paint();
	private final GestureDetector gestures;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double s = scale();
			out.set((int) Math.round(getWidth() / 2 + (in.getLongitudeE6() - center.getLongitudeE6()) / 1E6 * s),
					(int) Math.round(getHeight() / 2 - (in.getLatitudeE6() - center.getLatitudeE6()) / 1E6 * s));
			return out;
		}
	};

	public class MapController {
		public void setCenter(GeoPoint p) {
			center = p;
			invalidate();
		}

		public void animateTo(GeoPoint p) {
			setCenter(p);
		}

		public void setZoom(int z) {
			zoom = z;
			invalidate();
		}
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(button() / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				double s = scale();
				controller.setCenter(new GeoPoint(center.getLatitudeE6() - (int) (dy / s * 1E6),
						center.getLongitudeE6() + (int) (dx / s * 1E6)));
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickZooming)
					controller.setZoom(zoom + 1);
				return doubleClickZooming;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				int b = button();
				if (zoomControls && e.getY() >= getHeight() - b && e.getX() >= getWidth() - 2 * b) {
					controller.setZoom(e.getX() < getWidth() - b ? zoom + 1 : zoom - 1);
					return true;
				}
				double s = scale();
				GeoPoint p = new GeoPoint(center.getLatitudeE6() + (int) ((getHeight() / 2 - e.getY()) / s * 1E6),
						center.getLongitudeE6() + (int) ((e.getX() - getWidth() / 2) / s * 1E6));
				for (int i = overlays.size() - 1; i >= 0; i--)
					if (overlays.get(i).onTap(p, MapView.this))
						break;
				invalidate();
				return true;
			}
		});
	}

	// Pixels per degree.
	private double scale() {
		return 256 * Math.pow(2, zoom) / 360;
	}

	private int button() {
		return (int) (40 * getResources().getDisplayMetrics().density);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestures.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(Color.rgb(232, 228, 216));
		for (Overlay o : overlays)
			o.draw(canvas, this, false);
		if (zoomControls) {
			int b = button();
			canvas.drawText("+", getWidth() - 3 * b / 2, getHeight() - b / 3, paint);
			canvas.drawText("-", getWidth() - b / 2, getHeight() - b / 3, paint);
		}
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public int getZoomLevel() {
		return zoom;
	}

	public void setBuiltInZoomControls(boolean on) {
		zoomControls = on;
		invalidate();
	}

	// Shows the zoom controls now, taking the focus when asked.
	public void displayZoomControls(boolean takeFocus) {
		if (takeFocus)
			requestFocus();
		invalidate();
	}

	public void setDoubleClickZooming(boolean on) {
		doubleClickZooming = on;
	}
}
