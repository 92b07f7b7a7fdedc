package com.pelrinia.king;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_userdongTest {
	Site site;
	Accounts.User a, b, c;
	String mine;

	/** a's located post; b replies, sends a message, favourites it and follows a; a follows c, who posts, puts a into his circle and posts there. */
	@Before
	public void start() {
		site = TestSite.start();
		a = TestSite.member(site, "张三");
		b = TestSite.member(site, "李四");
		c = TestSite.member(site, "王五");
		mine = Lorvetix_viewtc_lyTest.post(site, a, "我的King", "Didianx", "22816011", "Didiany", "108321746");
		fans(a, c);
		Lorvetix_viewtc_lyTest.reply(b, mine, "回你一句");
		TestSite.ask(b, "/kingser.php", "SetLymessitem", "GetUserID", "" + a.uid, "Text", Records.gbk("私下说"));
		TestSite.ask(b, "/service.php", "SetDingCai", "TID", mine, "DingCai", Records.gbk("收藏"));
		fans(b, a);
		Lorvetix_viewtc_lyTest.post(site, c, "王五的新King");
		String circle = "http://api.example/server.php";
		TestSite.call(circle, "mod", "SetQuanzi", "UserID", "" + c.uid, "CType", Records.gbk("运动健身"), "CStr", Records.gbk("跑步团"));
		TestSite.call(circle, "mod", "SetQuanziEdit", "UserID", "" + c.uid, "CType", Records.gbk("邀请入圈"), "CStr", "1", "GetUserID", "" + a.uid);
		Lorvetix_viewtc_lyTest.post(site, c, "圈里的King", "QzID", "1");
	}

	@After
	public void stop() {
		site.stop();
	}


	static void fans(Accounts.User from, Accounts.User to) {
		TestSite.ask(from, "/service.php", "SetFans", "GetUserID", "" + to.uid);
	}

	/** The feed as the home toolbar's "动态" opens it, or as the notification does (xiaoxi, the entry's fields). */
	static Lorvetix_userdong open(Intent i) {
		Lorvetix_userdong d = Robolectric.buildActivity(Lorvetix_userdong.class, i).setup().get();
		loaded(d);
		return d;
	}

	/** Logs u in and starts the app (the launcher makes the tables); its toolbar's "动态" gives the feed's Intent. */
	Intent fromHome(Accounts.User u) {
		TestSite.login(site, u);
		Lorvetix_tcheng home = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		shadowOf(home).clearNextStartedActivities();
		((GridView) home.findViewById(R.id.GridView_toolbar)).performItemClick(null, 2, 0);
		return shadowOf(home).getNextStartedActivity();
	}

	static void loaded(Lorvetix_userdong d) {
		TestSite.await(() -> d.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	static List<String> types(Lorvetix_userdong d) {
		ListView list = d.findViewById(R.id.pulltorefreshw_userking);
		List<String> l = new ArrayList<String>();
		for (int i = 1; i < list.getCount() - list.getFooterViewsCount(); i++) l.add(Lorvetix_tchengTest.row(list, i, 3));
		return l;
	}

	static void tab(Lorvetix_userdong d, int id) {
		d.findViewById(id).performClick();
		loaded(d);
	}

	static void menu(Lorvetix_userdong d, int id) {
		d.findViewById(R.id.ImageView_option).performClick();
		d.popup.getContentView().findViewById(id).performClick();
		loaded(d);
	}

	@Test
	public void tabsMenuFiltersMarkAllReadAndTheLocalCache() {
		Lorvetix_viewtc_lyTest.post(site, c, "头条", "Didian", Records.gbk("民族大道"));
		Accounts.User admin = site.accounts.byName("siteadmin01");
		TestSite.ask(admin, "/kingser.php", "SetDingCai", "Number", "" + site.posts.posts.get(site.posts.posts.size() - 1).id, "DingCai", Records.gbk("新闻"));
		Lorvetix_userdong d = open(fromHome(a).putExtra("xiaoxi", "yes"));
		assertEquals("所有动态", d.<android.widget.Button>findViewById(R.id.Buttonx).getText().toString());
		assertEquals("[King消息, King消息, King消息, 圈子消息, 圈子会员, King消息, 关注消息, 收藏消息, 私聊消息, 回复消息]", types(d).toString());
		tab(d, R.id.Button2);
		assertEquals("[King消息, King消息, King消息, 圈子消息, 圈子会员, King消息]", types(d).toString());
		tab(d, R.id.Button3);
		assertEquals("[收藏消息, 回复消息]", types(d).toString());
		tab(d, R.id.Button4);
		assertEquals("[回复消息]", types(d).toString());
		tab(d, R.id.Button5);
		assertEquals("[圈子消息, 圈子会员]", types(d).toString());
		menu(d, R.id.TextView_guanfang);
		assertEquals("[King消息]", types(d).toString());
		menu(d, R.id.TextView_siliao);
		assertEquals("[私聊消息]", types(d).toString());
		menu(d, R.id.TextView_huifu);
		assertEquals("[回复消息]", types(d).toString());
		menu(d, R.id.TextView_fujin);
		assertEquals("[收藏消息, 回复消息]", types(d).toString());
		menu(d, R.id.TextView_huodong);
		assertEquals("[]", types(d).toString());

		tab(d, R.id.Button1);
		ListView list = d.findViewById(R.id.pulltorefreshw_userking);
		assertEquals("http://new", Lorvetix_tchengTest.row(list, 1, 10));
		d.findViewById(R.id.ImageView_option).performClick();
		d.popup.getContentView().findViewById(R.id.TextView_suoyou).performClick();
		TestSite.await(() -> "OK:全部标为已读成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("http://", Lorvetix_tchengTest.row(list, 1, 10));
		for (site.Feed.Entry e : site.feed.entries) assertTrue(e.to != a || e.read);

		// 所有动态的前两页存在本地，再取时网站只回引用(EZT=)，列表从本地记录重建
		LorvetixDB db = new LorvetixDB(d, "an_db", 1);
		ContentValues cv = new ContentValues();
		cv.put("neirong_", "本地记录");
		db.update("bendily", cv, "type_=? AND RecordKey_=?", new String[] {"动态", "私聊消息"});
		db.close();
		tab(d, R.id.Button1);
		assertEquals(10, types(d).size());
		assertEquals("私聊消息 本地记录", Lorvetix_tchengTest.row(list, 9, 3) + " " + Lorvetix_tchengTest.row(list, 9, 2));
	}

	@Test
	public void eachEntryTypeOpensItsScreen() throws Exception {
		TestSite.wechat();
		String png = TestSite.picture("tupian");
		String pic = Lorvetix_viewtc_lyTest.post(site, a, "我的图", "Pic", png);
		Accounts.User admin = site.accounts.byName("siteadmin01");
		for (String dc : new String[] {"加vip", "加v", "加奖", "加荐", "靓图"})
			TestSite.ask(admin, "/kingser.php", "SetDingCai", "Number", pic, "DingCai", Records.gbk(dc));
		TestSite.ask(a, "/kingser.php", "SetDingCai", "DingCai", Records.gbk("微奖"));
		Lorvetix_userdong d = open(fromHome(a));
		ListView list = d.findViewById(R.id.pulltorefreshw_userking);
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		loaded(d);
		assertEquals("[分享我们, 微信分享, 网页消息, king链接, 微博绑定, 资料消息, King消息, 圈子消息, 圈子会员, King消息, 关注消息, 收藏消息, 私聊消息, 回复消息]",
			types(d).toString());
		String talk = "" + site.posts.posts.get(1).id, reply = "" + site.posts.get(mine).replies.get(0).id;
		String[] opens = {"android.intent.action.CHOOSER", "", "android.intent.action.VIEW http://short.example/n?di=" + pic,
			"Lorvetix_gsf http://server.example/api.php?mod=duihuan& geturl", "选择绑定方式", "Lorvetix_userinfo info",
			"Lorvetix_viewtc_ly " + site.posts.posts.get(3).id + " 0", "Lorvetix_quanzivi 1", "Lorvetix_quanzivi 1 yes",
			"Lorvetix_viewtc_ly " + site.posts.posts.get(2).id + " 0", "Lorvetix_user " + b.uid, "Lorvetix_viewtc_ly " + mine + " 0",
			"Lorvetix_viewtc_ly " + talk + " usermess", "Lorvetix_viewtc_ly " + mine + " " + reply};
		for (int i = 0; i < opens.length; i++) {
			list.performItemClick(null, i + 1, 0);
			Intent to = shadowOf(d).getNextStartedActivity();
			String got = to == null ? "" : to.getComponent() == null ? to.getAction() + (to.getData() == null ? "" : " " + to.getData())
				: to.getComponent().getShortClassName().substring(1);
			if (to != null) for (String key : new String[] {"gurl", "url", "pid", "gtype", "number", "UserList", "authorid"})
				if (to.hasExtra(key)) got += " " + to.getStringExtra(key);
			got = got.trim();
			if (opens[i].equals("选择绑定方式")) got = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
			assertEquals(opens[i], got);
		}
		// 微信分享: the picture the site serves goes to Moments
		SendMessageToWX.Req moments = (SendMessageToWX.Req) WXAPIFactory.sentReq;
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
		assertTrue(moments.message.mediaObject instanceof WXImageObject);
		TestSite.await(() -> site.feed.entries.stream().allMatch(e -> e.to != a || e.read));
		d.OnImgClick(1, 10);
		assertEquals("" + b.uid, shadowOf(d).getNextStartedActivity().getStringExtra("authorid"));
	}

	@Test
	public void eventNoticesListUnderTheirTabAndOpenTheEvent() {
		String ev = Lorvetix_huodongTest.event(site, a, "周末足球", "足球活动", Lorvetix_huodongTest.LATER, 0);
		Lorvetix_huodongTest.sign(c, ev);
		Lorvetix_huodongTest.sign(c, ev);
		Lorvetix_huodongTest.sign(b, ev);
		TestSite.ask(a, "/server.php", "SetJuQue", "TID", ev, "GetUserID", "" + b.uid);
		Lorvetix_userdong d = open(fromHome(a));
		menu(d, R.id.TextView_huodong);
		assertEquals("[报名消息, 活动消息, 报名消息]", types(d).toString());
		d.<ListView>findViewById(R.id.pulltorefreshw_userking).performItemClick(null, 1, 0);
		Lorvetix_viewtd v = Robolectric.buildActivity(Lorvetix_viewtd.class, shadowOf(d).getNextStartedActivity()).setup().get();
		TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("周末足球", Lorvetix_viewtdTest.text(v, R.id.TextView_title));
		Lorvetix_userdong e = open(fromHome(b));
		menu(e, R.id.TextView_huodong);
		assertEquals("[拒绝消息]", types(e).toString());
	}

	@Test
	public void serviceNotifiesWhileTheFeedIsClosedAndTheTapOpensTheEntry() {
		ActivityController<Lorvetix_userdong> feed = Robolectric.buildActivity(Lorvetix_userdong.class, fromHome(a)).setup();
		loaded(feed.get());
		feed.pause().stop().destroy();
		Lorvetix_viewtc_lyTest.reply(c, mine, "新的回复");
		MyLocalServer service = Robolectric.buildService(MyLocalServer.class).create().get();
		NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		TestSite.await(() -> shadowOf(nm).getNotification(51253) != null);
		Notification n = shadowOf(nm).getNotification(51253);
		assertEquals("新的回复", n.tickerText.toString());
		// the next poll (its answer logged as handled) keeps the notification while the entry is unread
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		TestSite.await(() -> ShadowLog.getLogsForTag("Server_Getlydong").stream().filter(l -> l.msg.startsWith("handleMessage")).count() == 2);
		assertEquals(n, shadowOf(nm).getNotification(51253));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Lorvetix_userdong d = open(tap);
		Intent post = shadowOf(d).getNextStartedActivity();
		String reply = "" + site.posts.get(mine).replies.get(1).id;
		assertEquals("Lorvetix_viewtc_ly " + mine + " " + reply + " " + c.uid, post.getComponent().getShortClassName().substring(1) + " "
			+ post.getStringExtra("url") + " " + post.getStringExtra("pid") + " " + post.getStringExtra("GetUserID"));
		TestSite.await(() -> site.feed.entries.get(site.feed.entries.size() - 1).read);
		assertEquals("http://", Lorvetix_tchengTest.row(d.findViewById(R.id.pulltorefreshw_userking), 1, 10));
	}
}
