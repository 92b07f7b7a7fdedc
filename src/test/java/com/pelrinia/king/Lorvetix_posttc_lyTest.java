package com.pelrinia.king;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_posttc_lyTest {
	static Intent liaoyou() {
		return new Intent(RuntimeEnvironment.getApplication(), Lorvetix_posttc_ly.class).putExtra("ptype", "liaoyou");
	}

	@Test
	public void asksForLoginWhenLoggedOutAndGivesUpWithoutIt() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, liaoyou()).setup().get();
		Intent login = shadowOf(post).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_login.class.getName(), login.getComponent().getClassName());
		assertEquals("login", login.getStringExtra("gtype"));
		shadowOf(post).receiveResult(login, Activity.RESULT_CANCELED, null);
		assertTrue(post.isFinishing());
	}

	@Test
	public void refusesEmptyText() {
		LorvetixDBSet db = new LorvetixDBSet(RuntimeEnvironment.getApplication());
		db.CTable();
		db.init("");
		db.ETable("uid", "7");
		Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, liaoyou()).setup().get();
		post.findViewById(R.id.Button_ok).performClick();
		assertEquals("对不起，内容不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void forumRefusalShowsJustItsMessage() {
		Site site = TestSite.start();
		try {
			TestSite.login(site, TestSite.member(site, "张三"));
			// Lorvetix_riji 分享里的“格子”
			Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, liaoyou().putExtra("ptype", "gezi")).setup().get();
			((EditText) post.findViewById(R.id.EditText_nei)).setText("没写标题");
			post.findViewById(R.id.Button_ok).performClick();
			TestSite.awaitToast("抱歉，您尚未输入标题或内容");
			assertFalse(post.isFinishing());
		} finally {
			site.stop();
		}
	}

	/** Writes text in the composer that the caller started, sends it, and hands the composer's result back to the caller. */
	static Lorvetix_posttc_ly compose(Activity caller, String text) {
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		Lorvetix_posttc_ly post = Robolectric.buildActivity(Lorvetix_posttc_ly.class, started.intent).setup().get();
		((EditText) post.findViewById(R.id.EditText_nei)).setText(text);
		post.findViewById(R.id.Button_ok).performClick();
		TestSite.await(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		assertEquals("yes", shadowOf(post).getResultIntent().getStringExtra("ispost"));
		shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());
		TestSite.await(() -> caller.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return post;
	}

	@Test
	public void newPostAndPostIntoACircleShowInTheHomeList() {
		Site site = TestSite.start();
		try {
			Accounts.User a = TestSite.member(site, "张三");
			TestSite.login(site, a);
			Lorvetix_tcheng home = Robolectric.buildActivity(Lorvetix_tcheng.class, new Intent().putExtra("gtype", "liaoyou")).setup().get();
			TestSite.await(() -> home.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			shadowOf(home).clearNextStartedActivities();
			((GridView) home.findViewById(R.id.GridView_toolbar)).performItemClick(null, 1, 0);
			compose(home, "第一条King");
			ListView list = home.findViewById(R.id.pulltorefreshw_userking);
			assertEquals("第一条King", Lorvetix_tchengTest.row(list, 1, 2));
			assertEquals("http://", Lorvetix_tchengTest.row(list, 1, 10));

			// 圈子里“发帖”打开的发表
			home.startActivityForResult(liaoyou().putExtra("qzid", "3").putExtra("qzname", "羽毛球"), 0);
			compose(home, "圈子里的King");
			assertEquals("圈子里的King", Lorvetix_tchengTest.row(list, 1, 2));
			assertEquals("http://new", Lorvetix_tchengTest.row(list, 1, 10));
			assertEquals("3", site.posts.get(Lorvetix_tchengTest.row(list, 1, 14)).qzid);
		} finally {
			site.stop();
		}
	}

	@Test
	public void replyReplyToAReplyAndEditShowInThePost() {
		Site site = TestSite.start();
		try {
			Accounts.User a = TestSite.member(site, "张三"), b = TestSite.member(site, "李四");
			String tid = Lorvetix_viewtc_lyTest.post(site, a, "楼主的话");
			TestSite.login(site, b);
			Lorvetix_viewtc_ly v = Lorvetix_viewtc_lyTest.open(tid, a, "楼主的话");
			Lorvetix_viewtc_lyTest.toolbar(v, 4);
			compose(v, "沙发");
			ListView list = v.findViewById(R.id.listview_PJ);
			assertEquals("[沙发]", Lorvetix_viewtc_lyTest.replies(list).toString());
			list.performItemClick(null, 1, 0);
			compose(v, "@李四 板凳");
			assertEquals("[沙发, @李四 板凳]", Lorvetix_viewtc_lyTest.replies(list).toString());
			assertEquals("沙发", site.posts.get(tid).replies.get(1).re.text);

			TestSite.login(site, a);
			Lorvetix_viewtc_ly own = Lorvetix_viewtc_lyTest.open(tid, a, "楼主的话");
			own.findViewById(R.id.Button_followa).performClick();
			ShadowActivity.IntentForResult started = shadowOf(own).peekNextStartedActivityForResult();
			assertEquals("editly " + tid, started.intent.getStringExtra("ptype") + " " + started.intent.getStringExtra("TID"));
			compose(own, "改过的话");
			assertEquals("改过的话", ((TextView) own.findViewById(R.id.liaoyou_neirong)).getText().toString());
		} finally {
			site.stop();
		}
	}

	@Test
	public void privateMessageStartsAConversationAndRepliesInIt() {
		Site site = TestSite.start();
		try {
			Accounts.User a = TestSite.member(site, "张三"), b = TestSite.member(site, "李四");
			TestSite.login(site, a);
			// Lorvetix_user 的“私聊”
			Intent chat = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_viewtc_ly.class).putExtra("url", "").putExtra("author", "")
				.putExtra("dateline", "").putExtra("typename", "").putExtra("views", "").putExtra("ding", "").putExtra("cai", "").putExtra("pic", "")
				.putExtra("authorid", "" + b.uid).putExtra("neirong", "").putExtra("touxiang", "").putExtra("gtype", "usermess");
			Lorvetix_viewtc_ly v = Robolectric.buildActivity(Lorvetix_viewtc_ly.class, chat).setup().get();
			TestSite.await(() -> v.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
			assertEquals("messta " + b.uid, shadowOf(v).peekNextStartedActivityForResult().intent.getStringExtra("ptype") + " "
				+ shadowOf(v).peekNextStartedActivityForResult().intent.getStringExtra("GetUserID"));
			compose(v, "你好");
			assertEquals("你好", ((TextView) v.findViewById(R.id.liaoyou_neirong)).getText().toString());
			Lorvetix_viewtc_lyTest.toolbar(v, 1);
			compose(v, "在吗");
			assertEquals("[在吗]", Lorvetix_viewtc_lyTest.replies(v.findViewById(R.id.listview_PJ)).toString());
			assertEquals(1, site.posts.posts.size());
		} finally {
			site.stop();
		}
	}
}
