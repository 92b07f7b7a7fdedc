package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BmapItemizedOverlayTest.ShadowPlace.class)
public class BmapItemizedOverlayTest {
	Site site;
	Accounts.User a;

	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
	}

	@After
	public void stop() {
		site.stop();
	}

	/** Android's geocoder as the app's map uses it: every Geocoder answers the address set here (Robolectric's keeps one per instance). */
	@Implements(Geocoder.class)
	public static class ShadowPlace {
		static List<Address> at;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lon, int max) {
			return at;
		}
	}

	static void address(int lat, int lon) {
		Address at = new Address(Locale.CHINA);
		at.setLocality("市区");
		at.setThoroughfare("民族大道");
		at.setLatitude(lat / 1E6);
		at.setLongitude(lon / 1E6);
		ShadowPlace.at = Arrays.asList(at);
	}

	/** A fix from Android's location service. */
	static void locate(int lat, int lon) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		for (String p : lm.getAllProviders()) {
			Location l = new Location(p);
			l.setLatitude(lat / 1E6);
			l.setLongitude(lon / 1E6);
			shadowOf(lm).simulateLocation(l);
		}
		shadowOf(getMainLooper()).idle();
	}

	static List<String> markers(MapView map) {
		List<String> l = new ArrayList<String>();
		for (Overlay o : map.getOverlays()) {
			String[] sp = ((OverItemT) o).mGeoList.get(0).getSnippet().split("\\|");
			if (sp.length > 10) l.add(sp[10]);
		}
		return l;
	}

	static void touch(View v, float x, float y, float... moves) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (float dy : moves) v.dispatchTouchEvent(MotionEvent.obtain(t, t += 50, MotionEvent.ACTION_MOVE, x, y += dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** Taps a little above a point of the map, on the marker that stands there. */
	static void tap(MapView map, int lat, int lon) {
		Point p = map.getProjection().toPixels(new GeoPoint(lat, lon), null);
		touch(map, p.x, p.y - 8);
	}

	@Test
	public void nearbyPostsAsMarkersPopupReloadsAndPostFromTheMap() {
		String shown = Lorvetix_viewtc_lyTest.post(site, a, "看地图", "Didianx", "22810000", "Didiany", "108310000");
		Lorvetix_viewtc_lyTest.post(site, a, "就在附近", "Didianx", "22820000", "Didiany", "108330000");
		Lorvetix_viewtc_lyTest.post(site, a, "北边的", "Didianx", "22850000", "Didiany", "108321746");
		Lorvetix_viewtc_lyTest.post(site, a, "北京的", "Didianx", "39904200", "Didiany", "116407400");
		TestSite.login(site, a);
		address(22816011, 108321746);
		// the composer's 标记, left with 返回
		Lorvetix_posttc_ly hd = Robolectric.buildActivity(Lorvetix_posttc_ly.class, new Intent().putExtra("ptype", "huodong")).setup().get();
		hd.findViewById(R.id.TextView_biaoji).performClick();
		ActivityController<BmapItemizedOverlay> marking = Robolectric.buildActivity(BmapItemizedOverlay.class, shadowOf(hd).getNextStartedActivity()).setup();
		BmapItemizedOverlay mark = marking.get();
		mark.findViewById(R.id.ImageView_tou).performClick();
		assertTrue(mark.isFinishing());
		marking.pause().stop().destroy(); // as Android ends a finished screen: its location updates stop
		// a post's "位置"
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BmapItemizedOverlay.class).putExtra("gtype", "gdidian")
			.putExtra("Didianx", "22810000").putExtra("Didiany", "108310000");
		BmapItemizedOverlay m = Robolectric.buildActivity(BmapItemizedOverlay.class, i).setup().get();
		MapView map = m.findViewById(R.id.bmapView);
		locate(22816011, 108321746);
		TestSite.await(() -> markers(map).size() == 2);
		assertEquals("[看地图, 就在附近]", markers(map).toString());

		tap(map, 22820000, 108330000);
		assertEquals(View.VISIBLE, m.findViewById(R.id.RelativeLayout_popview).getVisibility());
		assertEquals("就在附近", ((TextView) m.findViewById(R.id.liaoyou_neirong)).getText().toString());
		m.findViewById(R.id.RelativeLayout_neirong).performClick();
		Intent post = shadowOf(m).getNextStartedActivity();
		assertEquals("Lorvetix_viewtc_ly " + (Integer.parseInt(shown) + 1), post.getComponent().getShortClassName().substring(1) + " " + post.getStringExtra("url"));
		m.findViewById(R.id.liaoyou_img).performClick();
		assertEquals("" + a.uid, shadowOf(m).getNextStartedActivity().getStringExtra("authorid"));

		// 拖动地图超过1500米：以地图中心重新加载
		touch(map, 160, 20, 300, 300, 300, 300);
		assertEquals("正在加载附近的信息！", ShadowToast.getTextOfLatestToast());
		TestSite.await(() -> markers(map).contains("北边的"));

		Lorvetix_viewtc_lyTest.post(site, a, "又一条", "Didianx", "22840000", "Didiany", "108322000");
		m.findViewById(R.id.ImageView_refresh).performClick();
		TestSite.await(() -> markers(map).contains("又一条"));

		// 在地图上发表：发表带着定位的地点，回来后重新加载
		m.findViewById(R.id.ImageView_option).performClick();
		ShadowActivity.IntentForResult compose = shadowOf(m).getNextStartedActivityForResult();
		assertEquals("liaoyou", compose.intent.getStringExtra("ptype"));
		Lorvetix_posttc_ly c = Robolectric.buildActivity(Lorvetix_posttc_ly.class, compose.intent).setup().get();
		((EditText) c.findViewById(R.id.EditText_nei)).setText("在这里发的");
		c.findViewById(R.id.Button_ok).performClick();
		TestSite.await(c::isFinishing);
		shadowOf(m).receiveResult(compose.intent, Activity.RESULT_OK, shadowOf(c).getResultIntent());
		TestSite.await(() -> markers(map).contains("在这里发的"));
		assertTrue(!m.isFinishing());
	}

	@Test
	public void markingAPlaceReturnsIt() {
		TestSite.login(site, a);
		address(22817000, 108322000);
		// the composer's event place
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BmapItemizedOverlay.class).putExtra("gtype", "biaoji");
		BmapItemizedOverlay m = Robolectric.buildActivity(BmapItemizedOverlay.class, i).setup().get();
		MapView map = m.findViewById(R.id.bmapView);
		touch(map, 100, 100);
		TestSite.await(m::isFinishing);
		Intent place = shadowOf(m).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		assertEquals("市区民族大道 22817000 108322000", place.getStringExtra("Didianhd") + " " + place.getStringExtra("Didianxhd") + " "
			+ place.getStringExtra("Didianyhd"));
		assertTrue(!BmapItemizedOverlay.isbiaoji);
	}
}
