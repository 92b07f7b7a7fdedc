package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.lorvetix.asynclist.ImageAndText;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_huodongTest {
	static final String LATER = "2030-05-01 18:00", PAST = "2012-05-01 18:00";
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


	/** An event posted through the composer's endpoint; answers its number. */
	static String event(Site site, Accounts.User u, String title, String kind, String time, int max) {
		TestSite.ask(u, "/server.php", "SetHuodong", "Type", "huodong", "Title", Records.gbk(title), "StartTime", Records.gbk(time), "Leixin", Records.gbk(kind),
			"Number", "" + max, "Place", Records.gbk("南湖公园"), "HuaFei", "20", "LianXi", Records.gbk(u.name), "ShouJi", "13800000000",
			"QQ", "12345", "Text", Records.gbk(title + "，大家来 http://link.example/n?us=" + u.uid), "Didianx", "22816011", "Didiany", "108321746");
		return "" + site.events.events.get(site.events.events.size() - 1).id;
	}

	static void sign(Accounts.User u, String number) {
		TestSite.ask(u, "/server.php", "SetBaoMing", "TID", number, "mobile", "13912345678");
	}

	static Lorvetix_huodong open(String gtype) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_huodong.class).putExtra("gtype", gtype);
		Lorvetix_huodong h = Robolectric.buildActivity(Lorvetix_huodong.class, i).setup().get();
		TestSite.await(() -> h.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return h;
	}

	static List<ImageAndText> rows(ListView list) {
		List<ImageAndText> l = new ArrayList<ImageAndText>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) l.add((ImageAndText) list.getItemAtPosition(i));
		return l;
	}

	static List<String> titles(Lorvetix_huodong h) {
		List<String> l = new ArrayList<String>();
		for (ImageAndText r : rows(h.findViewById(R.id.pulltorefreshw_userking))) l.add(r.getlists().get(2));
		return l;
	}

	/** The event's list row tapped: the Intent the list sends to Lorvetix_viewtd. */
	static Intent tap(String number) {
		Lorvetix_huodong h = open("huodong");
		ListView list = h.findViewById(R.id.pulltorefreshw_userking);
		List<ImageAndText> l = rows(list);
		for (int i = 0; i < l.size(); i++) if (l.get(i).getlists().get(9).equals(number)) list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
		return started(h);
	}

	/** The next screen the app started (waiting for it when a reply starts it). */
	static Intent started(Activity v) {
		TestSite.await(() -> shadowOf(v).peekNextStartedActivity() != null);
		return shadowOf(v).getNextStartedActivity();
	}

	@Test
	public void eachKindWithItsTitleStatusAndIcon() {
		event(site, a, "羽毛球赛", "羽毛球活动", LATER, 0);
		sign(b, event(site, a, "足球赛", "足球活动", LATER, 1));
		event(site, a, "台球赛", "台球活动", PAST, 5);
		event(site, a, "篮球赛", "篮球活动", LATER, 5);
		event(site, a, "唱K", "K歌活动", LATER, 5);
		event(site, a, "吃饭", "吃喝活动", LATER, 5);
		event(site, a, "爬山", "户外活动", LATER, 5);
		Object[][] kinds = { { "yumao", "羽毛球活动", "羽毛球赛", "报名中..(0/不限)", R.drawable.huo3 },
			{ "zuqiu", "足球活动", "足球赛", "满人了..(1/1)", R.drawable.huo4 }, { "taiqiu", "台球活动", "台球赛", "圆满结束了..(0/5)", R.drawable.huo5 },
			{ "lanqiu", "篮球活动", "篮球赛", "报名中..(0/5)", R.drawable.huo6 }, { "kge", "K歌活动", "唱K", "报名中..(0/5)", R.drawable.huo7 },
			{ "chihe", "吃喝活动", "吃饭", "报名中..(0/5)", R.drawable.huo8 }, { "huwai", "户外活动", "爬山", "报名中..(0/5)", R.drawable.huo9 } };
		for (Object[] k : kinds) {
			Lorvetix_huodong h = open((String) k[0]);
			assertEquals(k[1], ((Button) h.findViewById(R.id.Buttonx)).getText().toString());
			List<ImageAndText> l = rows(h.findViewById(R.id.pulltorefreshw_userking));
			assertEquals(1, l.size());
			assertEquals(k[2], l.get(0).getlists().get(2));
			assertEquals(k[3], l.get(0).getlists().get(7));
			assertEquals(k[4], l.get(0).getico());
		}
		Lorvetix_huodong all = open("huodong");
		assertEquals("聚会/活动/运动", ((Button) all.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals("[爬山, 吃饭, 唱K, 篮球赛, 台球赛, 足球赛, 羽毛球赛]", titles(all).toString());
	}

	@Test
	public void refreshNextPageTapAndPostingANewEvent() {
		for (int i = 1; i <= 11; i++) event(site, a, "活动" + i, "足球活动", LATER, 5);
		TestSite.login(site, b);
		Lorvetix_huodong h = open("huodong");
		ListView list = h.findViewById(R.id.pulltorefreshw_userking);
		assertEquals(10, rows(list).size());
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		TestSite.await(() -> rows(list).size() == 11);
		assertEquals("活动1", titles(h).get(10));

		// 点一项打开活动
		list.performItemClick(null, 1, 0);
		Intent td = started(h);
		assertEquals(Lorvetix_viewtd.class.getName(), td.getComponent().getClassName());
		assertEquals(site.events.events.get(10).id + " 活动11 南湖公园 12345", td.getStringExtra("number") + " " + td.getStringExtra("title") + " "
			+ td.getStringExtra("didian") + " " + td.getStringExtra("QQ"));

		// 发布新活动：发表页发好后列表刷新
		h.findViewById(R.id.ImageView_option).performClick();
		Intent post = started(h);
		assertEquals("huodong", post.getStringExtra("ptype"));
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, post).setup().get();
		int[] ids = { R.id.EditText_title, R.id.EditText_starttime, R.id.EditText_class, R.id.EditText_number, R.id.EditText_nei };
		String[] values = { "新活动", "2030-06-01 09:30", "户外活动", "8", "一起去爬山" };
		for (int i = 0; i < ids.length; i++) ((EditText) p.findViewById(ids[i])).setText(values[i]);
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		shadowOf(h).receiveResult(post, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSite.await(() -> h.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("新活动", titles(h).get(0));
		assertEquals("报名中..(0/8)", rows(list).get(0).getlists().get(7));

		// 下拉刷新
		site.events.events.get(10).title = "改过的";
		TestSite.pull(list);
		TestSite.await(() -> h.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("[新活动, 改过的]", titles(h).subList(0, 2).toString());
	}

	@Test
	public void moderatorMovesDeletesAndBans() {
		Accounts.User c = TestSite.member(site, "王五");
		event(site, a, "一", "足球活动", LATER, 5);
		event(site, a, "二", "足球活动", LATER, 5);
		event(site, a, "三", "足球活动", LATER, 5);
		event(site, c, "四", "足球活动", LATER, 5);
		TestSite.signIn(site.accounts.byName("moderator01"));
		Lorvetix_huodong h = open("huodong");
		ListView list = h.findViewById(R.id.pulltorefreshw_userking);
		assertEquals("[四, 三, 二, 一]", titles(h).toString());
		String[][] moves = { { "一", "0", "操作成功：上升", "[一, 四, 三, 二]" }, { "四", "1", "操作成功：下降", "[一, 三, 二, 四]" },
			{ "三", "2", "操作成功：删除", "[一, 二, 四]" }, { "四", "3", "操作成功：封号", "[一, 二]" } };
		for (String[] m : moves) {
			int row = titles(h).indexOf(m[0]) + list.getHeaderViewsCount();
			list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(m[1]));
			assertEquals(m[2], ShadowToast.getTextOfLatestToast());
			TestSite.pull(list);
			TestSite.await(() -> h.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			assertEquals(m[3], titles(h).toString());
		}
	}
}
