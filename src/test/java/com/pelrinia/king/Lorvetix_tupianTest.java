package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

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
public class Lorvetix_tupianTest {
	Site site;
	Accounts.User zhang, admin;

	/** A real PNG, 40 by 30. */
	static byte[] png() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		return png.toByteArray();
	}

	/** The administrator's re-post of an uploaded picture into a category, as Lorvetix_tupianup sends it. */
	static void repost(Accounts.User by, String kind, String text) throws Exception {
		TestSite.ask(by, "/kingser.php", "Setmtpost", "FID", Records.gbk(kind), "Neirong", Records.gbk(text),
			"Pic", Records.gbk(TestSite.upload("meitu", "p.png", png())));
	}

	static Intent open(Class<?> screen, String gtype) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("gtype", gtype).putExtra("Number", "");
	}

	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row views as the list's adapter makes them (position 0 is the pull header). */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + 1, null, list);
	}

	static String text(View row) {
		return ((TextView) row.findViewById(R.id.liaoyou_neirong)).getText().toString();
	}

	static <T extends android.app.Activity> T load(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		TestSite.await(() -> a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return a;
	}

	@Before
	public void setUp() throws Exception {
		site = TestSite.start();
		zhang = TestSite.member(site, "zhang");
		admin = site.accounts.byName("admin_user");
		for (int i = 1; i <= 11; i++) repost(admin, "南宁新事", "新事" + i);
		String[] kinds = { "靓女正妹", "搞笑囧图", "萌图物语", "吃货一族", "风景靓车" };
		for (String kind : kinds) repost(admin, kind, kind + "一张");
	}

	@After
	public void tearDown() {
		site.stop();
	}

	@Test
	public void frontPageCategoriesPagesAndRefresh() throws Exception {
		TestSite.login(site, zhang);
		Lorvetix_tupian front = load(Lorvetix_tupian.class, open(Lorvetix_tupian.class, ""));
		ListView list = front.findViewById(R.id.pulltorefreshw_userking);
		assertEquals(1, rows(list));
		assertEquals("风景靓车一张", text(row(list, 0)));
		// 页脚六个分类，各开本分类
		int[] icons = { R.id.ImageView_xinshi, R.id.ImageView_liang, R.id.ImageView_gaoxiao, R.id.ImageView_meng, R.id.ImageView_chihuo, R.id.ImageView_fengche };
		String[] gtypes = { "xinshi", "liang", "gaoxiao", "meng", "chihuo", "fengche" };
		String[] firsts = { "新事11", "靓女正妹一张", "搞笑囧图一张", "萌图物语一张", "吃货一族一张", "风景靓车一张" };
		for (int i = 0; i < icons.length; i++) {
			front.viewthread_footly.findViewById(icons[i]).performClick();
			Intent intent = shadowOf(front).getNextStartedActivityForResult().intent;
			assertEquals(gtypes[i], intent.getStringExtra("gtype"));
			assertEquals("", intent.getStringExtra("Number"));
			Lorvetix_tupian kind = load(Lorvetix_tupian.class, intent);
			ListView l = kind.findViewById(R.id.pulltorefreshw_userking);
			assertEquals(i == 0 ? 10 : 1, rows(l));
			assertEquals(firsts[i], text(row(l, 0)));
			if (i > 0) continue;
			// 下一页，再下拉刷新回到第一页
			kind.viewthread_footly.findViewById(R.id.TextView_more).performClick();
			TestSite.await(() -> rows(l) == 11);
			assertEquals("新事1", text(row(l, 10)));
			repost(admin, "南宁新事", "新事12");
			TestSite.pull(l);
			TestSite.await(() -> rows(l) == 10 && text(row(l, 0)).equals("新事12"));
			// 下一页还没回来就下拉：只算刷新，再翻页接着第一页
			TestSite.moreThenPull(kind.viewthread_footly.findViewById(R.id.TextView_more), l,
				() -> rows(l) == 10 && kind.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			kind.viewthread_footly.findViewById(R.id.TextView_more).performClick();
			TestSite.await(() -> rows(l) == 12);
		}
	}

	@Test
	public void rowOpensThePostAndPictureTheViewer() throws Exception {
		TestSite.login(site, zhang);
		Lorvetix_tupian kind = load(Lorvetix_tupian.class, open(Lorvetix_tupian.class, "liang"));
		ListView list = kind.findViewById(R.id.pulltorefreshw_userking);
		list.performItemClick(null, 1, 0);
		Intent post = shadowOf(kind).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_viewtc_ly.class.getName(), post.getComponent().getClassName());
		assertEquals("12", post.getStringExtra("url")); // 新事1-11之后的第一张
		assertEquals("admin_user", post.getStringExtra("author"));
		assertEquals("靓女正妹一张", post.getStringExtra("neirong"));
		row(list, 0).findViewById(R.id.liaoyou_pic).performClick();
		Intent view = shadowOf(kind).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_picview.class.getName(), view.getComponent().getClassName());
		assertEquals("picview", view.getStringExtra("gtype"));
		assertEquals(site.posts.get("12").pic.replace("attachpic/", "http://pictures.example/data/attachment/").replace("s.png", "l.png"), view.getStringExtra("pic"));
	}

	@Test
	public void adminActionsCircleAndReviewList() throws Exception {
		TestSite.ask(admin, "/server.php", "SetQuanzi", "CType", Records.gbk("兴趣爱好"), "CStr", Records.gbk("拍照圈"));
		TestSite.signIn(admin);
		Lorvetix_tupian kind = load(Lorvetix_tupian.class, open(Lorvetix_tupian.class, "xinshi"));
		ListView list = kind.findViewById(R.id.pulltorefreshw_userking);
		// 长按：删除这个贴子，刷新后不见了
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		assertEquals(15, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("操作成功：删除", ShadowToast.getTextOfLatestToast());
		TestSite.pull(list);
		TestSite.await(() -> rows(list) == 10 && text(row(list, 0)).equals("新事10"));
		// 设为某个圈子：选我的圈子
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(14);
		TestSite.await(() -> ShadowAlertDialog.getLatestAlertDialog().getListView() != null
			&& "拍照圈".equals(ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0)));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSite.await(() -> "已设为圈子1的King！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", site.posts.get("10").qzid); // 新事10

		// 管理员从帮助页的“看看美图”到美图首页，进入图片管理；别人点了没有反应
		Lorvetix_gsf help = Robolectric.buildActivity(Lorvetix_gsf.class, Lorvetix_gsfTest.help()).setup().get();
		Lorvetix_gsfTest.tap(help, "看看美图");
		Intent wall = shadowOf(help).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_tupian.class.getName() + " ", wall.getComponent().getClassName() + " " + wall.getStringExtra("gtype"));
		Lorvetix_tupian front = load(Lorvetix_tupian.class, wall);
		front.viewthread_footly.findViewById(R.id.TextView_lygongkao).performClick();
		Intent up = shadowOf(front).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_tupianup.class.getName(), up.getComponent().getClassName());
		assertEquals("up", up.getStringExtra("gtype"));
		TestSite.login(site, zhang);
		front.viewthread_footly.findViewById(R.id.TextView_lygongkao).performClick();
		assertNull(shadowOf(front).getNextStartedActivityForResult());
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
	}
}
