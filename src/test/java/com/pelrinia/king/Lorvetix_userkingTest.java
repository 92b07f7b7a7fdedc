package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
public class Lorvetix_userkingTest {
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

	/** A member's records as Lorvetix_user's "发布" opens them (gtype userking), or the private messages and favourites (usermess, shoucang). */
	static Lorvetix_userking open(String gtype, Accounts.User of) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_userking.class).putExtra("gtype", gtype).putExtra("GetUserID", "" + of.uid);
		Lorvetix_userking k = Robolectric.buildActivity(Lorvetix_userking.class, i).setup().get();
		loaded(k);
		return k;
	}

	static void loaded(Lorvetix_userking k) {
		TestSite.await(() -> k.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	static String row(Lorvetix_userking k, int position, int field) {
		return Lorvetix_tchengTest.row(k.findViewById(R.id.pulltorefreshw_userking), position, field);
	}

	static int rows(Lorvetix_userking k) {
		ListView list = k.findViewById(R.id.pulltorefreshw_userking);
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	static void longPress(Lorvetix_userking k, int position, int item) {
		ListView list = k.findViewById(R.id.pulltorefreshw_userking);
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	static void sort(Lorvetix_userking k, int id) {
		k.findViewById(R.id.Buttonx).performClick();
		k.popup.getContentView().findViewById(id).performClick();
		loaded(k);
	}

	@Test
	public void ownPostsSortPagesRefreshTapsAndDelete() throws Exception {
		String png = TestSite.picture("tupian");
		for (int i = 1; i <= 11; i++) Lorvetix_viewtc_lyTest.post(site, a, "第" + i + "条", "Pic", i == 11 ? png : "");
		String third = "" + site.posts.posts.get(2).id;
		Lorvetix_viewtc_lyTest.reply(b, third, "顶");
		TestSite.call("http://upload.host.example/kingser.php", "mod", "SetTupian", "UserID", "" + a.uid, "Leixin", "touxiang", "Pic", png);
		TestSite.login(site, a);
		Lorvetix_userking k = open("userking", a);
		assertEquals("我king的记录", ((TextView) k.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals(10, rows(k));
		assertEquals("第11条", row(k, 1, 2));
		assertEquals(png.replace("attachpic/", LorvetixDBSet.HostPicUrl), row(k, 1, 16));
		ListView list = k.findViewById(R.id.pulltorefreshw_userking);
		list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more).performClick();
		loaded(k);
		assertEquals(11, rows(k));

		sort(k, R.id.TextView_haoyou);
		assertEquals("第3条 回复1", row(k, 1, 2) + " " + row(k, 1, 8));
		Lorvetix_viewtc_lyTest.post(site, a, "新的一条");
		sort(k, R.id.TextView_guanfang);
		assertEquals("新的一条", row(k, 1, 2));
		Lorvetix_viewtc_lyTest.post(site, a, "再新的一条");
		TestSite.pull(list);
		loaded(k);
		assertEquals("再新的一条", row(k, 1, 2));
		// 下一页还没回来就下拉：只算刷新，再翻页接着第一页
		View more = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.TextView_more);
		TestSite.moreThenPull(more, list, () -> k.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		more.performClick();
		loaded(k);
		assertEquals(13, rows(k));

		list.performItemClick(null, 3, 0);
		Intent view = shadowOf(k).getNextStartedActivity();
		assertEquals("Lorvetix_viewtc_ly 第11条 " + a.uid, view.getComponent().getShortClassName().substring(1) + " "
			+ view.getStringExtra("neirong") + " " + view.getStringExtra("authorid"));
		k.OnImgClick(9, 2);
		assertEquals(png.replace("attachpic/", LorvetixDBSet.HostPicUrl).replace("s.png", "l.png"), shadowOf(k).getNextStartedActivity().getStringExtra("pic"));
		k.OnImgClick(1, 2);
		assertEquals("" + a.uid, shadowOf(k).getNextStartedActivity().getStringExtra("authorid"));

		longPress(k, 1, 0);
		assertEquals("删除King成功！", ShadowToast.getTextOfLatestToast());
		TestSite.pull(list);
		loaded(k);
		assertEquals("新的一条", row(k, 1, 2));
	}

	@Test
	public void privateMessagesAndFavouritesWithTheirDeletes() {
		Accounts.User c = TestSite.member(site, "王五");
		TestSite.ask(b, "/kingser.php", "SetLymessitem", "GetUserID", "" + a.uid, "Text", Records.gbk("你好"));
		TestSite.ask(a, "/kingser.php", "SetLymessitem", "GetUserID", "" + c.uid, "Text", Records.gbk("在吗"));
		String tid = Lorvetix_viewtc_lyTest.post(site, c, "值得收藏");
		TestSite.login(site, a);
		TestSite.ask(a, "/service.php", "SetDingCai", "TID", tid, "DingCai", Records.gbk("收藏"));

		Lorvetix_userking mess = open("usermess", a);
		assertEquals("我的私聊记录", ((TextView) mess.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals("在吗 王五 " + c.uid + " 你好 李四 " + b.uid, row(mess, 1, 2) + " " + row(mess, 1, 3) + " " + row(mess, 1, 15) + " "
			+ row(mess, 2, 2) + " " + row(mess, 2, 3) + " " + row(mess, 2, 15));
		mess.<ListView>findViewById(R.id.pulltorefreshw_userking).performItemClick(null, 2, 0);
		Intent talk = shadowOf(mess).getNextStartedActivity();
		assertEquals("usermess " + b.uid, talk.getStringExtra("gtype") + " " + talk.getStringExtra("authorid"));
		longPress(mess, 2, 0);
		assertEquals("删除私聊成功！", ShadowToast.getTextOfLatestToast());
		TestSite.pull(mess.findViewById(R.id.pulltorefreshw_userking));
		loaded(mess);
		assertEquals(1, rows(mess));

		Lorvetix_userking favs = open("shoucang", a);
		assertEquals("我的收藏记录", ((TextView) favs.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals("值得收藏 王五", row(favs, 1, 2) + " " + row(favs, 1, 3));
		longPress(favs, 1, 0);
		assertEquals("删除收藏成功！", ShadowToast.getTextOfLatestToast());
		TestSite.pull(favs.findViewById(R.id.pulltorefreshw_userking));
		loaded(favs);
		assertEquals("亲，暂时没有记录哦！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminActionsOnAMembersPosts() {
		Accounts.User admin = site.accounts.byName("siteadmin01");
		String older = Lorvetix_viewtc_lyTest.post(site, a, "旧的");
		Lorvetix_viewtc_lyTest.post(site, a, "新的");
		TestSite.signIn(admin);
		Lorvetix_userking k = open("userking", a);
		longPress(k, 2, 0);
		assertEquals("操作成功：上升", ShadowToast.getTextOfLatestToast());
		longPress(k, 2, 10);
		assertEquals("操作成功：加vip", ShadowToast.getTextOfLatestToast());
		TestSite.pull(k.findViewById(R.id.pulltorefreshw_userking));
		loaded(k);
		assertEquals("旧的 http://new", row(k, 1, 2) + " " + row(k, 1, 11));
		longPress(k, 1, 2);
		assertEquals("操作成功：删除", ShadowToast.getTextOfLatestToast());
		TestSite.pull(k.findViewById(R.id.pulltorefreshw_userking));
		loaded(k);
		assertEquals("新的", row(k, 1, 2));
		assertEquals(null, site.posts.get(older));
	}

	@Test
	public void adminSetsAPostIntoOneOfHisCircles() {
		Accounts.User admin = site.accounts.byName("siteadmin01");
		TestSite.call("http://api.example/server.php", "mod", "SetQuanzi", "UserID", "" + admin.uid, "CType", Records.gbk("其它圈子"), "CStr", Records.gbk("精选"));
		String tid = Lorvetix_viewtc_lyTest.post(site, a, "选进圈子的");
		TestSite.signIn(admin);
		Lorvetix_userking k = open("userking", a);
		longPress(k, 1, 14);
		TestSite.await(() -> "邀请TA加入圈子".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
		assertEquals("精选", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()[0].toString());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSite.await(() -> "已设为圈子1的King！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", site.posts.get(tid).qzid);
		TestSite.pull(k.findViewById(R.id.pulltorefreshw_userking));
		loaded(k);
		assertEquals("http://new", row(k, 1, 10));
	}
}
