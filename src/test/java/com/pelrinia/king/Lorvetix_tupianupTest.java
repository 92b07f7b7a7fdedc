package com.pelrinia.king;

import static com.pelrinia.king.Lorvetix_tupianTest.load;
import static com.pelrinia.king.Lorvetix_tupianTest.open;
import static com.pelrinia.king.Lorvetix_tupianTest.row;
import static com.pelrinia.king.Lorvetix_tupianTest.rows;
import static com.pelrinia.king.Lorvetix_tupianTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Posts;
import site.Records;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_tupianupTest {
	Site site;
	Accounts.User zhang, admin;
	/** The pictures' names on the site, in upload order. */
	List<String> pics = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		site = TestSite.start();
		zhang = TestSite.member(site, "zhang");
		admin = site.accounts.byName("admin_user");
		// 会员发的带图King，等管理员审核
		for (int i = 1; i <= 11; i++) say("街拍" + i, true);
		say("没有图", false);
	}

	/** zhang's King as the composer posts it, with an uploaded picture or without. */
	void say(String text, boolean picture) throws Exception {
		if (picture) pics.add(TestSite.upload("tupian", "p.png", Lorvetix_tupianTest.png()));
		TestSite.ask(zhang, "/kingser.php", "SetLypost", "Text", Records.gbk(text), "Pic",
			picture ? pics.get(pics.size() - 1) : "");
	}

	@After
	public void tearDown() {
		site.stop();
	}

	/** As Lorvetix_tupian's 图片管理 opens it. */
	static Intent up() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_tupianup.class).putExtra("gtype", "up");
	}

	@Test
	public void uploadListPagesRefreshAndTaps() throws Exception {
		TestSite.login(site, admin);
		Lorvetix_tupianup up = load(Lorvetix_tupianup.class, up());
		ListView list = up.findViewById(R.id.pulltorefreshw_userking);
		assertEquals(10, rows(list));
		assertEquals("街拍11", text(row(list, 0)));
		up.viewthread_footly.findViewById(R.id.TextView_more).performClick();
		TestSite.await(() -> rows(list) == 11);
		say("街拍12", true);
		TestSite.pull(list);
		TestSite.await(() -> rows(list) == 10 && text(row(list, 0)).equals("街拍12"));
		// 下一页还没回来就下拉：只算刷新，再翻页接着第一页
		TestSite.moreThenPull(up.viewthread_footly.findViewById(R.id.TextView_more), list,
			() -> rows(list) == 10 && up.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		up.viewthread_footly.findViewById(R.id.TextView_more).performClick();
		TestSite.await(() -> rows(list) == 12);
		// 点行、点图都打开这个贴子
		list.performItemClick(null, 2, 0);
		Intent post = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_viewtc_ly.class.getName(), post.getComponent().getClassName());
		assertEquals("11", post.getStringExtra("url"));
		assertEquals("zhang", post.getStringExtra("author"));
		row(list, 0).findViewById(R.id.liaoyou_pic).performClick();
		post = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_viewtc_ly.class.getName(), post.getComponent().getClassName());
		assertEquals("街拍12", post.getStringExtra("neirong"));
		assertEquals(pics.get(11).replace("attachpic/", "http://pictures.example/data/attachment/"), post.getStringExtra("pic"));
		// 不是管理员，长按没有菜单
		TestSite.login(site, zhang);
		assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0));
	}

	@Test
	public void adminReviewsAndRepostsIntoACategory() throws Exception {
		TestSite.signIn(admin);
		Lorvetix_tupianup up = load(Lorvetix_tupianup.class, up());
		ListView list = up.findViewById(R.id.pulltorefreshw_userking);
		String[] actions = { "上传", "取消", "提醒" };
		String[] said = { "已上传到美图好文！", "已取消！", "已提醒zhang！" };
		for (int i = 0; i < 3; i++) {
			list.getOnItemLongClickListener().onItemLongClick(list, null, 1 + i, 0);
			assertEquals(9, ShadowAlertDialog.getLatestAlertDialog().getListView().getCount());
			assertEquals(actions[i], ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(i));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			assertEquals(said[i], ShadowToast.getTextOfLatestToast());
		}
		assertEquals("美图", site.pictures.kind.get(11));
		TestSite.pull(list);
		TestSite.await(() -> rows(list) == 9 && text(row(list, 0)).equals("街拍9"));

		// 发到“吃货一族”：列表里缓存的图片先上传，再发帖
		File cached = new File(Environment.getExternalStorageDirectory(), pics.get(8).replace("attachpic/", "NNking/data/attachment/").replace(".png", ".nnk"));
		TestSite.await(() -> cached.exists());
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
		TestSite.await(() -> "已发布到吃货一族！".equals(ShadowToast.getTextOfLatestToast()));
		Posts.Post p = site.posts.posts.get(site.posts.posts.size() - 1);
		assertEquals("吃货一族", site.pictures.kind.get(p.id));
		assertEquals("admin_user 街拍9", p.by.name + " " + p.text);
		byte[] sent = site.posts.files.get(p.pic.replace("attachpic/", "/data/attachment/"));
		assertArrayEquals(java.nio.file.Files.readAllBytes(cached.toPath()), Arrays.copyOf(sent, sent.length - 2)); // 上传多带一个\r\n

		Lorvetix_tupianup kind = load(Lorvetix_tupianup.class, open(Lorvetix_tupianup.class, "chihuo"));
		ListView l = kind.findViewById(R.id.pulltorefreshw_userking);
		assertEquals(1, rows(l));
		assertEquals("街拍9", text(row(l, 0)));
	}
}
