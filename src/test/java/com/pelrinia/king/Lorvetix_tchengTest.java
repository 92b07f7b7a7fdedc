package com.pelrinia.king;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_tchengTest {
	@Test
	public void homeAsksForAllMembersPostsAndToastsWhenNoAnswer() {
		Site site = TestSite.start();
		List<String> asked = new ArrayList<String>();
		site.on("/kingser.php", "Getlypost", req -> {
			asked.add("GetUserID=" + req.get("GetUserID") + "&Page=" + req.get("Page"));
			return "";
		});
		Lorvetix_tcheng home = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("[GetUserID=&Page=0]", asked.toString());

		// 网站不应答时下拉刷新
		site.stop();
		View list = home.findViewById(R.id.pulltorefreshw_userking);
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 400 }, { MotionEvent.ACTION_UP, 400 } }) {
			MotionEvent ev = MotionEvent.obtain(t, t += 100, e[0], 50, e[1], 0);
			list.dispatchTouchEvent(ev);
			ev.recycle();
		}
		TestSite.await(() -> "网络现在不太给力哦！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
