package com.pelrinia.king;

import static com.pelrinia.king.TestSite.awaitToast;
import static com.pelrinia.king.TestSite.choose;
import static android.os.Looper.getMainLooper;
import static com.pelrinia.king.Lorvetix_huodongTest.LATER;
import static com.pelrinia.king.Lorvetix_huodongTest.PAST;
import static com.pelrinia.king.Lorvetix_huodongTest.event;
import static com.pelrinia.king.Lorvetix_huodongTest.sign;
import static com.pelrinia.king.Lorvetix_huodongTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvetix.asynclist.ImageAndText;

import java.util.Map;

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
import site.Events;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_viewtdTest {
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

	/** The event opened as its row in Lorvetix_huodong opens it. */
	static Lorvetix_viewtd open(String number) {
		Lorvetix_viewtd v = Robolectric.buildActivity(Lorvetix_viewtd.class, Lorvetix_huodongTest.tap(number)).setup().get();
		TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return v;
	}

	static String text(Lorvetix_viewtd v, int id) {
		return ((TextView) v.viewthread_headly.findViewById(id)).getText().toString();
	}

	static void toolbar(Activity v, int cell) {
		((GridView) v.findViewById(R.id.GridView_toolbar)).performItemClick(null, cell, 0);
	}

	static String label(Activity v, int cell) {
		return (String) ((Map<?, ?>) ((GridView) v.findViewById(R.id.GridView_toolbar)).getAdapter().getItem(cell)).get("itemText");
	}



	/** Fills the sign-up form's mobile number and presses 确定. */
	static void form(String mobile) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView().findViewById(R.id.EditText_mobile)).setText(mobile);
		d.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(getMainLooper()).idle();
	}

	static String clip() {
		return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	static int applicants(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void headerApplicantsAndTheirNextPage() {
		String n = event(site, a, "周末足球", "足球活动", LATER, 0);
		for (int i = 1; i <= 11; i++) sign(TestSite.member(site, "球友" + i), n);
		TestSite.login(site, b);
		Lorvetix_viewtd v = open(n);
		assertEquals("周末足球", text(v, R.id.TextView_title));
		assertEquals("联系人:张三 联系QQ：12345 联系电话：13800000000",
			text(v, R.id.liaoyou_zuzhi) + " " + text(v, R.id.liaoyou_leve) + " " + text(v, R.id.liaoyou_qianming));
		assertEquals("类型：足球活动\n时间：2030-05-01 18:00\n地点：南湖公园\n花费：20元\n人数：11/0\n", text(v, R.id.TextView_dou));
		ListView list = v.findViewById(R.id.listview_PJ);
		assertEquals(10, applicants(list));
		assertEquals("球友1", ((ImageAndText) list.getItemAtPosition(1)).getlists().get(2));
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		TestSite.await(() -> applicants(list) == 11);
		assertEquals("球友11", ((ImageAndText) list.getItemAtPosition(11)).getlists().get(2));
	}

	@Test
	public void signUpNeedsMobileTellsTheFeeAndCancels() {
		String n = event(site, a, "周末足球", "足球活动", LATER, 5);
		TestSite.ask(a, "/server.php", "SetDingCai", "TID", n, "PID", "5", "DingCai", Records.gbk("设置金钱"));
		b.coins = 10;
		TestSite.login(site, b);
		Lorvetix_viewtd v = open(n);
		assertEquals("我要报名", label(v, 4));
		toolbar(v, 4);
		assertEquals("提醒：报名本活动需要5金钱哦！", ShadowToast.getTextOfLatestToast());
		form("");
		assertEquals("对不起，手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		toolbar(v, 4);
		form("13912345678");
		awaitToast("恭喜，您报名成功了！");
		Events.Event e = site.events.get(n);
		assertEquals("13912345678 5", e.signs.get(b)[1] + " " + b.coins);
		TestSite.await(() -> label(v, 4).equals("取消报名"));

		toolbar(v, 4);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("恭喜，您取消成功了！");
		assertFalse(e.signs.containsKey(b));
		assertEquals(10, b.coins);
		TestSite.await(() -> label(v, 4).equals("我要报名"));
	}

	@Test
	public void endedAndFullEventsRefuse() {
		String ended = event(site, a, "旧活动", "足球活动", PAST, 5), full = event(site, a, "满了", "足球活动", LATER, 1);
		sign(a, full);
		TestSite.login(site, b);
		Lorvetix_viewtd v = open(ended);
		assertEquals("活动结束", label(v, 4));
		toolbar(v, 4);
		assertEquals("本活动结束了！", ShadowToast.getTextOfLatestToast());
		Lorvetix_viewtd w = open(full);
		assertEquals("活动满人", label(w, 4));
		toolbar(w, 4);
		assertEquals("本活动满人了！", ShadowToast.getTextOfLatestToast());
		assertEquals(1, site.events.get(full).signs.size());
	}

	@Test
	public void organizerEditsSetsTheFeeAndRejects() {
		String n = event(site, a, "旧标题", "足球活动", LATER, 5);
		sign(b, n);
		TestSite.login(site, a);
		Lorvetix_viewtd v = open(n);
		View edit = v.viewthread_headly.findViewById(R.id.Button_followa);
		edit.performClick();
		choose(0);
		Intent post = started(v);
		assertEquals("edithd " + n, post.getStringExtra("ptype") + " " + post.getStringExtra("TID"));
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, post).setup().get();
		EditText title = p.findViewById(R.id.EditText_title);
		TestSite.await(() -> title.getText().toString().equals("旧标题"));
		title.setText("新标题");
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		shadowOf(v).receiveResult(post, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSite.await(() -> text(v, R.id.TextView_title).equals("新标题"));
		Events.Event e = site.events.get(n);
		assertEquals("新标题 南湖公园 5", e.title + " " + e.place + " " + e.max);

		edit.performClick();
		choose(1);
		AlertDialog fee = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(fee).getView()).setText("8");
		fee.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("您设置金钱成功了！");
		assertEquals("8", site.events.get(n).fee);

		ListView list = v.findViewById(R.id.listview_PJ);
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		choose(0);
		awaitToast("已经拒绝了TA报名。");
		assertTrue(site.events.get(n).signs.isEmpty());
		TestSite.await(() -> applicants(list) == 0);

		// 管理员（uid 21338）也能设置别人活动的报名金钱
		TestSite.signIn(site.accounts.byName("moderator01"));
		open(n).viewthread_headly.findViewById(R.id.Button_followa).performClick();
		choose(1);
		TestSite.type("9");
		TestSite.await(() -> site.events.get(n).fee.equals("9"));
	}

	@Test
	public void followReportMapAndReplies() {
		String chat = Lorvetix_viewtc_lyTest.post(site, b, "别人的King");
		String n = event(site, a, "周末足球", "足球活动", LATER, 5);
		TestSite.login(site, b);
		Lorvetix_viewtd v = open(n);
		View follow = v.viewthread_headly.findViewById(R.id.Button_followa);
		follow.performClick();
		awaitToast("恭喜您关注TA成功了。");
		TestSite.await(() -> follow.getVisibility() == View.GONE);

		toolbar(v, 2);
		awaitToast("您举活成功了！");
		toolbar(v, 2);
		awaitToast("您已经举报过了！");

		toolbar(v, 1);
		Intent map = started(v);
		assertEquals(BmapItemizedOverlay.class.getName(), map.getComponent().getClassName());
		assertEquals("ghuodong 22816011 108321746", map.getStringExtra("gtype") + " " + map.getStringExtra("Didianx") + " " + map.getStringExtra("Didiany"));
		assertEquals("南湖公园", ShadowToast.getTextOfLatestToast());

		toolbar(v, 3);
		Intent replies = started(v);
		assertEquals(Lorvetix_viewtc_ly.class.getName(), replies.getComponent().getClassName());
		assertEquals(n + " liaotian", replies.getStringExtra("url") + " " + replies.getStringExtra("from"));
		// the event's own thread: its text, and the reply posted there listed under it, not under the chat post
		Lorvetix_viewtc_ly t = Robolectric.buildActivity(Lorvetix_viewtc_ly.class, replies).setup().get();
		TestSite.await(() -> t.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertTrue(TestSite.text(t, R.id.liaoyou_neirong).startsWith("周末足球，大家来"));
		Lorvetix_viewtc_lyTest.toolbar(t, 4);
		Lorvetix_posttc_lyTest.compose(t, "我也去");
		assertEquals("[我也去]", Lorvetix_viewtc_lyTest.replies(t.findViewById(R.id.listview_PJ)).toString());
		assertEquals("[]", Lorvetix_viewtc_lyTest.replies(Lorvetix_viewtc_lyTest.open(chat, b, "别人的King").findViewById(R.id.listview_PJ)).toString());
	}

	@Test
	public void shareCopySmsAndLinks() {
		String n = event(site, a, "周末足球", "足球活动", LATER, 5);
		TestSite.login(site, b);
		Lorvetix_viewtd v = open(n);
		toolbar(v, 0);
		Intent share = started(v).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("周末足球\n类型：足球活动\n"));

		View dou = v.viewthread_headly.findViewById(R.id.TextView_dou);
		String[] copies = { "周末足球\n类型：足球活动", "12345", "", "http://link.example/n?hd=" + n };
		for (int item : new int[] { 0, 1, 3 }) {
			dou.performLongClick();
			choose(item);
			assertTrue(clip().startsWith(copies[item]));
		}
		dou.performLongClick();
		choose(2);
		assertEquals("smsto:13800000000", started(v).getDataString());
		v.viewthread_headly.findViewById(R.id.liaoyou_qianming).performClick();
		assertEquals("smsto:13800000000", started(v).getDataString());

		TextView nei = v.viewthread_headly.findViewById(R.id.liaoyou_neirong);
		((Spanned) nei.getText()).getSpans(0, nei.getText().length(), ClickableSpan.class)[0].onClick(nei);
		Intent user = started(v);
		assertEquals(Lorvetix_user.class.getName() + " " + a.uid, user.getComponent().getClassName() + " " + user.getStringExtra("authorid"));
	}
}
