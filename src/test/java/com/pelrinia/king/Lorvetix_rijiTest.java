package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static com.pelrinia.king.Lorvetix_huodongTest.LATER;
import static com.pelrinia.king.Lorvetix_huodongTest.event;
import static com.pelrinia.king.Lorvetix_huodongTest.started;
import static com.pelrinia.king.Lorvetix_viewgzTest.goods;
import static com.pelrinia.king.Lorvetix_viewqyTest.apply;
import static com.pelrinia.king.Lorvetix_viewqyTest.forum;
import static com.pelrinia.king.Lorvetix_viewqyTest.thread;
import static com.pelrinia.king.Lorvetix_viewtdTest.toolbar;
import static com.pelrinia.king.TestSite.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.lorvetix.asyncgrid.ImageAndGrid;
import com.lorvetix.asynclist.ImageAndText;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import site.Accounts;
import site.Forum;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_rijiTest {
	Site site;
	Accounts.User a, b;

	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
		b = TestSite.member(site, "李四");
	}

	@After
	public void stop() {
		site.stop();
	}

	/** The home tabs opened as their toolbar's 首页 opens them, once the events' block list is in. */
	static Lorvetix_riji open(Intent i) {
		Lorvetix_riji r = Robolectric.buildActivity(Lorvetix_riji.class, i.setClass(RuntimeEnvironment.getApplication(), Lorvetix_riji.class)).setup().get();
		TestSite.await(() -> r.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return r;
	}

	static List<String> row(AdapterView<?> v, int i) {
		Object o = v.getAdapter().getItem(i);
		return o instanceof ImageAndText ? ((ImageAndText) o).getlists() : ((ImageAndGrid) o).getlists();
	}

	/** The width of the picture in the first row's avatar slot (0 when it shows no bitmap). */
	static int avatar(ListView list, int slot) {
		View row = list.getChildAt(list.getHeaderViewsCount());
		Drawable d = row == null ? null : ((ImageView) row.findViewById(slot)).getDrawable();
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : 0;
	}

	static void swipe(View v, int from, int to) {
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_UP, to } }) {
			MotionEvent ev = MotionEvent.obtain(0, 0, e[0], e[1], 100, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
	}

	@Test
	public void threeTabsFromTheBlockListsSwipesAndTaps() {
		String n = event(site, a, "周末足球", "足球活动", LATER, 0), gz = goods(site, a, ""), qy = thread(site, a, 4, "请客吃饭", LATER, 5, "", "请大家吃饭");
		TestSite.login(site, a);
		Lorvetix_postupTest.avatar(site, a, 120);
		TestSite.login(site, b);
		Lorvetix_riji r = open(new Intent().putExtra("gtype", "yundong"));
		ListView events = r.findViewById(R.id.tab_yundong_list1), treats = r.findViewById(R.id.tab_qingyou_list1);
		AdapterView<?> grid = r.findViewById(R.id.GridView_gezi1);
		TestSite.await(() -> treats.getAdapter() != null && treats.getAdapter().getCount() == 1);
		assertEquals("[周末足球, 周末足球，大家来 http://link.example/n?us=" + a.uid + ", 张三, 2030-05-01 18:00, 足球, 报名中..(不限/0), 报名>>]",
			row(events, 0).subList(2, 9).toString());
		assertEquals(R.drawable.huo1, ((ImageAndText) events.getAdapter().getItem(0)).getico());
		assertEquals("100元", row(grid, 0).get(2));
		ImageView cell = grid.getAdapter().getView(0, null, grid).findViewById(R.id.gezi_image);
		assertEquals(R.drawable.notou, shadowOf(cell.getDrawable()).getCreatedFromResId());
		assertEquals("[[南宁]请客吃饭, 请大家吃饭, 吃喝, 2030-05-01 18:00, 张三, 邀请中..(0人申请), 我申请>>]", row(treats, 0).subList(2, 9).toString());
		TestSite.await(() -> avatar(treats, R.id.qingyou_img) == 120); // 请客人张三的头像

		events.performItemClick(null, 0, 0);
		Lorvetix_viewtd td = Robolectric.buildActivity(Lorvetix_viewtd.class, started(r)).setup().get();
		TestSite.await(() -> td.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("周末足球 " + n, Lorvetix_viewtdTest.text(td, R.id.TextView_title) + " " + td.number);
		grid.performItemClick(null, 0, 0);
		Intent goods = started(r);
		assertEquals(Lorvetix_viewgz.class.getName() + " forum.php?mod=viewthread&tid=" + gz, goods.getComponent().getClassName() + " " + goods.getStringExtra("url"));
		treats.performItemClick(null, 0, 0);
		Intent treat = started(r);
		assertEquals(Lorvetix_viewqy.class.getName() + " forum.php?mod=viewthread&tid=" + qy + " 2030-05-01 18:00",
			treat.getComponent().getClassName() + " " + treat.getStringExtra("url") + " " + treat.getStringExtra("time"));

		swipe(events, 50, 300);
		assertEquals(1, r.getTabHost().getCurrentTab());
		swipe(grid, 50, 300);
		assertEquals(2, r.getTabHost().getCurrentTab());
		swipe(treats, 300, 50);
		assertEquals(1, r.getTabHost().getCurrentTab());
	}

	@Test
	public void anEventAndATreatAtHalfPastMidnightAreListed() {
		event(site, a, "夜跑", "户外活动", "2030-05-01 00:30", 0);
		thread(site, a, 4, "吃夜宵", "2030-05-01 00:30", 5, "", "请大家吃夜宵");
		TestSite.login(site, b);
		Lorvetix_riji r = open(new Intent().putExtra("gtype", "yundong"));
		ListView events = r.findViewById(R.id.tab_yundong_list1), treats = r.findViewById(R.id.tab_qingyou_list1);
		TestSite.await(() -> treats.getAdapter() != null && treats.getAdapter().getCount() == 1);
		assertEquals("夜跑 报名中..(不限/0)", row(events, 0).get(2) + " " + row(events, 0).get(7));
		assertEquals("[南宁]吃夜宵 邀请中..(0人申请)", row(treats, 0).get(2) + " " + row(treats, 0).get(7));
	}

	@Test
	public void updatePromptToolbarShareListAndExit() {
		TestSite.login(site, b);
		new LorvetixDBSet(RuntimeEnvironment.getApplication()).ETable("isupdate", "yes");
		Lorvetix_riji r = open(new Intent().putExtra("gtype", "yundong").putExtra("updateStr", "1.1 修正"));
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本，是否更新\n1.1 修正", shadowOf(update).getMessage().toString());
		assertEquals("", LorvetixDBSet.isupdate);
		update.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		Intent soft = started(r);
		assertEquals(UpdateSoft.class.getName() + " update", soft.getComponent().getClassName() + " " + soft.getStringExtra("gtype"));

		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("确认退出吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(r.isFinishing());
		r.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		assertTrue(r.isFinishing());

		String[] shares = { "liaoyou", "huodong", "gezi", "jianyi" };
		for (int i = 0; i < shares.length; i++) {
			toolbar(r, 1);
			((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, i, 0);
			assertEquals(shares[i], started(r).getStringExtra("ptype"));
		}
		// 话费充值没有它的页面：点了不闪退
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		toolbar(r, 1);
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 5, 0);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		toolbar(r, 1);
		((ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).performItemClick(null, 2, 0);
		Intent post = started(r);
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, post).setup().get();
		int[] ids = { R.id.EditText_title, R.id.EditText_starttime, R.id.EditText_cost, R.id.EditText_number, R.id.EditText_shouji, R.id.EditText_nei };
		String[] values = { "旧书", "7天", "5", "2", "13900000000", "几本旧书" };
		for (int i = 0; i < ids.length; i++) ((EditText) p.findViewById(ids[i])).setText(values[i]);
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		Forum.Topic t = site.forum.topics.get(0);
		assertEquals("旧书 李四 2 5", t.subject + " " + t.by.name + " " + t.max + " " + t.cost);

		Object[][] tools = { { 0, Lorvetix_riji.class, "yundong" }, { 2, Lorvetix_tcheng.class, "liaoyou" }, { 3, Lorvetix.class, "more" } };
		for (Object[] tool : tools) {
			toolbar(r, (Integer) tool[0]);
			Intent i = started(r);
			assertEquals(((Class<?>) tool[1]).getName() + " " + tool[2], i.getComponent().getClassName() + " " + i.getStringExtra("gtype"));
		}
	}

	static int unread() {
		return new LorvetixDB(RuntimeEnvironment.getApplication(), "an_db", 1).select("xiaoxi", null, "isread_=?", new String[] { "no" }, null, null, null)
			.getCount();
	}

	static Lorvetix_riji notice() {
		Lorvetix_riji r = open(new Intent().putExtra("gtype", "yundong"));
		TestSite.await(() -> r.dlgViewXF != null);
		return r;
	}

	void buy(String gz) {
		forum(site, b, "mod=trade&action=trade&tid=" + gz + "&pid=" + site.forum.get(gz).pid + "&mobile=yes", "number", "1", "buyername", "李四",
			"buyermobile", "13912345678");
	}

	@Test
	public void floatingNoticeOpensClosesMarksAllReadAndStops() {
		String gz = goods(site, a, ""), qy = thread(site, a, 4, "请客吃饭", LATER, 5, "", "请大家吃饭");
		buy(gz);
		apply(site, b, qy);
		forum(site, b, "mod=misc&action=activityapplies&fid=4&tid=" + qy + "&pid=" + site.forum.get(qy).pid + "&mobile=yes", "activitycancel", "true");
		TestSite.login(site, a);

		Lorvetix_riji r = notice();
		assertEquals(3, unread());
		assertEquals("提醒：李四 购买您的商品 二手单车 查看", ((Button) r.dlgViewXF.findViewById(R.id.Buttonx)).getText().toString());
		r.dlgViewXF.findViewById(R.id.Buttonx).performClick();
		Intent goods = started(r);
		assertEquals(Lorvetix_viewgz.class.getName() + " forum.php?mod=viewthread&tid=" + gz, goods.getComponent().getClassName() + " " + goods.getStringExtra("url"));
		assertEquals(2, unread());

		r = notice();
		assertEquals("提醒：李四 申请加入您举办的活动 [南宁]请客吃饭 查看", ((Button) r.dlgViewXF.findViewById(R.id.Buttonx)).getText().toString());
		r.dlgViewXF.findViewById(R.id.Buttonx).performClick();
		Intent treat = started(r);
		assertEquals(Lorvetix_viewqy.class.getName() + " forum.php?mod=viewthread&tid=" + qy, treat.getComponent().getClassName() + " " + treat.getStringExtra("url"));
		Lorvetix_viewqy q = Robolectric.buildActivity(Lorvetix_viewqy.class, treat).setup().get();
		TestSite.await(() -> q.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("[南宁]请客吃饭\n", TestSite.text(q, R.id.TextView_title));
		assertEquals(1, unread());

		buy(gz);
		r = notice();
		r.dlgViewXF.findViewById(R.id.ImageView2).performClick();
		assertEquals(1, unread());

		r = notice();
		r.dlgViewXF.findViewById(R.id.ImageView2).performLongClick();
		choose(0);
		assertEquals(0, unread());

		buy(gz);
		r = notice();
		r.dlgViewXF.findViewById(R.id.ImageView2).performLongClick();
		choose(1);
		assertEquals("yes", LorvetixDBSet.noXfxx);
		buy(gz);
		Lorvetix_riji quiet = open(new Intent().putExtra("gtype", "yundong"));
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
		}
		shadowOf(getMainLooper()).idle();
		assertNull(quiet.dlgViewXF);
		assertFalse(site.forum.notices.get(0).read);
	}
}
