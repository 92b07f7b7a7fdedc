package com.pelrinia.king;

import static com.pelrinia.king.Lorvetix_huodongTest.started;
import static com.pelrinia.king.Lorvetix_rijiTest.avatar;
import static com.pelrinia.king.Lorvetix_viewqyTest.comment;
import static com.pelrinia.king.Lorvetix_viewqyTest.pictures;
import static com.pelrinia.king.Lorvetix_viewqyTest.rows;
import static com.pelrinia.king.Lorvetix_viewqyTest.thread;
import static com.pelrinia.king.Lorvetix_viewtdTest.clip;
import static com.pelrinia.king.Lorvetix_viewtdTest.form;
import static com.pelrinia.king.Lorvetix_viewtdTest.toolbar;
import static com.pelrinia.king.TestSite.awaitToast;
import static com.pelrinia.king.TestSite.choose;
import static com.pelrinia.king.TestSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Forum;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_viewgzTest {
	Site site;
	Accounts.User a, b, c;

	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
		b = TestSite.member(site, "李四");
		c = TestSite.member(site, "王五");
	}

	@After
	public void stop() {
		site.stop();
	}

	static String goods(Site site, Accounts.User u, String aid) {
		return thread(site, u, 2, "二手单车", "30天", 3, aid, "一辆九成新的单车");
	}

	/** The goods opened as a cell of Lorvetix_riji's 格子区 or its notice opens them. */
	static Lorvetix_viewgz open(String tid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_viewgz.class).putExtra("url", "forum.php?mod=viewthread&tid=" + tid);
		Lorvetix_viewgz g = Robolectric.buildActivity(Lorvetix_viewgz.class, i).setup().get();
		TestSite.await(() -> !text(g, R.id.TextView_title).isEmpty());
		return g;
	}

	@Test
	public void threadPageAndTradeInfo() throws Exception {
		String tid = goods(site, a, TestSite.picture("tupian"));
		comment(site, c, tid, "好车");
		TestSite.login(site, b);
		Lorvetix_viewgz g = open(tid);
		assertEquals("二手单车\n", text(g, R.id.TextView_title));
		assertEquals("联系人：张三 \n手机号：13800000000\n剩余时间:30天\n地点:[南宁] 民族大道\n商品类型:二手    现价:100 元\n累计售出:0 个    商品数量:3 个\n",
			text(g, R.id.TextView_dou));
		assertEquals("一辆九成新的单车\n", text(g, R.id.TextView_nei));
		assertEquals("[王五]", rows(g.findViewById(R.id.listview_PJ), 2).toString());
		assertEquals("[好车]", rows(g.findViewById(R.id.listview_PJ), 3).toString());
		TestSite.await(() -> avatar(g.findViewById(R.id.listview_PJ), R.id.PJ_img) == 64); // 王五没有上传头像：网站给的灰色方块
		pictures(g, 1);
	}

	@Test
	public void commentBuyAndRefresh() {
		String tid = goods(site, a, "");
		TestSite.login(site, b);
		Lorvetix_viewgz g = open(tid);
		g.findViewById(R.id.Button_PJ).performClick();
		assertEquals("对不起，评价内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) g.findViewById(R.id.EditText_PJ)).setText("多少钱能卖");
		g.findViewById(R.id.Button_PJ).performClick();
		awaitToast("评价成功了！");
		assertEquals("[多少钱能卖]", rows(g.findViewById(R.id.listview_PJ), 3).toString());
		assertEquals("李四", site.forum.get(tid).replies.get(0).by.name);

		toolbar(g, 1);
		form("");
		assertEquals("对不起，手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		toolbar(g, 1);
		form("13912345678");
		awaitToast("恭喜，您定购成功了，等侍卖家处理吧！");
		Forum.Order o = site.forum.orders.get(0);
		assertEquals("李四 13912345678 true", o.buyer.name + " " + o.mobile + " " + o.done);
		toolbar(g, 1);
		assertEquals("您已经购买了本服务！", ShadowToast.getTextOfLatestToast());

		shadowOf(g).clickMenuItem(0);
		TestSite.await(() -> text(g, R.id.TextView_dou).endsWith("累计售出:1 个    商品数量:2 个\n"));
	}

	@Test
	public void sellerEditsThroughTheComposerAndTheContactMenu() {
		String tid = goods(site, a, "");
		TestSite.login(site, a);
		Lorvetix_viewgz g = open(tid);
		shadowOf(g).clickMenuItem(1);
		Intent post = started(g);
		assertEquals("gezi edit " + tid, post.getStringExtra("ptype") + " " + post.getStringExtra("paction") + " " + post.getStringExtra("tid"));
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, post).setup().get();
		assertEquals("二手单车 30天 民族大道 南宁 二手 3", text(p, R.id.EditText_title) + " " + text(p, R.id.EditText_starttime) + " "
			+ text(p, R.id.EditText_place) + " " + text(p, R.id.EditText_city) + " " + text(p, R.id.EditText_class) + " " + text(p, R.id.EditText_number));
		((EditText) p.findViewById(R.id.EditText_cost)).setText("80");
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		shadowOf(g).receiveResult(post, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSite.await(() -> text(g, R.id.TextView_dou).contains("现价:80 元"));
		assertEquals("一辆九成新的单车", site.forum.get(tid).message);

		g.findViewById(R.id.TextView_dou).performLongClick();
		choose(1);
		assertEquals("13800000000", clip().trim());
		g.findViewById(R.id.TextView_dou).performLongClick();
		choose(3);
		assertTrue(started(g).getDataString().startsWith("http://v.t.qq.com/share/share.php?title="));
	}
}
