package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.lorvetix.asynclist.ImageAndText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Records;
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

	static String post(Accounts.User u, String text) {
		return TestSite.ask(u, "/kingser.php", "SetLypost", "Type", "liaoyou", "Text", Records.gbk(text));
	}

	static String row(ListView list, int position, int field) {
		return (String) ((ImageAndText) list.getItemAtPosition(position)).getlists().get(field);
	}

	@Test
	public void homeListsPagesRefreshesOpensAPostAndTheToolbar() {
		Site site = TestSite.start();
		try {
			Accounts.User a = TestSite.member(site, "张三");
			for (int i = 1; i <= 11; i++) post(a, "同城第" + i + "条");
			TestSite.login(site, a);
			Lorvetix_tcheng home = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent().putExtra("gtype", "liaoyou")).setup().get();
			ListView list = home.findViewById(R.id.pulltorefreshw_userking);
			TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			// 表头、10条、“更多”
			assertEquals(12, list.getCount());
			assertEquals("同城第11条", row(list, 1, 2));
			assertEquals("张三", row(list, 1, 3));

			list.getAdapter().getView(11, null, list).findViewById(R.id.TextView_more).performClick();
			TestSite.await(() -> list.getCount() == 13);
			assertEquals("同城第1条", row(list, 11, 2));

			post(a, "刚刚发的");
			TestSite.pull(list);
			TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			assertEquals("刚刚发的", row(list, 1, 2));
			// 下一页还没回来就下拉：只算刷新，再翻页接着第一页
			View more = list.getAdapter().getView(11, null, list).findViewById(R.id.TextView_more);
			TestSite.moreThenPull(more, list, () -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			more.performClick();
			TestSite.await(() -> list.getCount() == 14);

			shadowOf(home).clearNextStartedActivities();
			list.performItemClick(null, 2, 0);
			Intent view = shadowOf(home).getNextStartedActivity();
			assertEquals(Lorvetix_viewtc_ly.class.getName(), view.getComponent().getClassName());
			assertEquals(row(list, 2, 14), view.getStringExtra("url"));
			assertEquals("同城第11条", view.getStringExtra("neirong"));
			assertEquals("" + a.uid, view.getStringExtra("authorid"));

			GridView bar = home.findViewById(R.id.GridView_toolbar);
			String[] opens = { "Lorvetix_posttc_ly ptype=liaoyou", "Lorvetix_userdong GetUserID=" + a.uid, "Lorvetix_user authorid=" + a.uid, "Lorvetix_riji gtype=yundong" };
			String[] keys = { "ptype", "GetUserID", "authorid", "gtype" };
			for (int i = 0; i < 4; i++) {
				bar.performItemClick(null, (i + 1) % 4, 0);
				Intent to = shadowOf(home).getNextStartedActivity();
				assertEquals(opens[i], to.getComponent().getShortClassName().substring(1) + " " + keys[i] + "=" + to.getStringExtra(keys[i]));
			}
		} finally {
			site.stop();
		}
	}
}
