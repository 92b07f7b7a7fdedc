package com.pelrinia.king;

import static com.pelrinia.king.Lorvetix_huodongTest.LATER;
import static com.pelrinia.king.Lorvetix_huodongTest.PAST;
import static com.pelrinia.king.Lorvetix_huodongTest.started;
import static com.pelrinia.king.Lorvetix_viewtdTest.clip;
import static com.pelrinia.king.Lorvetix_viewtdTest.form;
import static com.pelrinia.king.Lorvetix_viewtdTest.label;
import static com.pelrinia.king.Lorvetix_viewtdTest.toolbar;
import static com.pelrinia.king.TestSite.awaitToast;
import static com.pelrinia.king.TestSite.choose;
import static com.pelrinia.king.TestSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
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
import site.Forum;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_viewqyTest {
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

	/** A post to the forum as member u (the formhash of u's last login). */
	static String forum(Site site, Accounts.User u, String url, String... fields) {
		if (u.formhash.isEmpty()) site.accounts.open(u);
		String[] f = new String[fields.length + 2];
		f[0] = "formhash";
		f[1] = u.formhash;
		System.arraycopy(fields, 0, f, 2, fields.length);
		return TestSite.call("http://www.forum.example/forum.php?" + url, f);
	}

	/** A treat (special 4) or goods (special 2) thread posted as the composer posts; answers its tid. */
	static String thread(Site site, Accounts.User u, int special, String subject, String start, int number, String aid, String message) {
		forum(site, u, "mod=post&action=newthread&special=" + special + "&extra=&topicsubmit=yes&mobile=yes", "subject", subject, "starttime", start,
			"place", special == 4 ? "南湖" : "民族大道", "class", special == 4 ? "吃喝" : "二手", "cost", "100", "number", "" + number,
			"contact", u.name, "phone", "13800000000", "qq", "", "city", "南宁", "message", message, "aid", aid);
		return "" + site.forum.topics.get(0).tid;
	}

	static void comment(Site site, Accounts.User u, String tid, String text) {
		forum(site, u, "mod=post&action=reply&fid=4&tid=" + tid + "&extra=&replysubmit=yes&mobile=yes", "message", text, "replysubmit", "回复");
	}

	static void apply(Site site, Accounts.User u, String tid) {
		forum(site, u, "mod=misc&action=activityapplies&fid=4&tid=" + tid + "&pid=" + site.forum.get(tid).pid + "&mobile=yes", "payment", "0",
			"realname", "安卓手机", "mobile", "13912345678", "message", "", "activitysubmit", "true");
	}


	/** The treat opened as its row in Lorvetix_riji's 请客区 opens it. */
	static Lorvetix_viewqy open(String tid, String time) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_viewqy.class).putExtra("url", "forum.php?mod=viewthread&tid=" + tid)
			.putExtra("time", time);
		Lorvetix_viewqy q = Robolectric.buildActivity(Lorvetix_viewqy.class, i).setup().get();
		TestSite.await(() -> q.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		return q;
	}


	static List<String> rows(ListView list, int field) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) l.add((String) ((ImageAndText) list.getAdapter().getItem(i)).getlists().get(field));
		return l;
	}

	static void pictures(Activity v, int n) {
		Gallery g = v.findViewById(R.id.gallery_pic);
		TestSite.await(() -> g.getAdapter() != null && g.getAdapter().getCount() == n);
	}

	@Test
	public void threadPageWithInfoPicturesApplicantsAndComments() throws Exception {
		String tid = thread(site, a, 4, "请客吃饭", LATER, 5, TestSite.picture("tupian"), "请大家吃饭");
		apply(site, b, tid);
		comment(site, c, tid, "我也想去");
		TestSite.login(site, b);
		Lorvetix_viewqy q = open(tid, LATER);
		assertEquals("[南宁]请客吃饭\n", text(q, R.id.TextView_title));
		assertEquals("请客人:张三 \n手机号：13800000000\n请客时间:2030-05-01 18:00\n请客地点:南湖（不熟请不要去）\n请客类型:吃喝    每人花销:100元    申请人数:1人    还可申请:4人\n",
			text(q, R.id.TextView_dou));
		assertEquals("请大家吃饭\n", text(q, R.id.TextView_nei));
		assertEquals("[李四]", rows(q.findViewById(R.id.listview_BM), 2).toString());
		assertEquals("[张三, 王五]", rows(q.findViewById(R.id.listview_PJ), 2).toString());
		assertEquals("[请大家吃饭, 我也想去]", rows(q.findViewById(R.id.listview_PJ), 3).toString());
		assertEquals("取消申请", label(q, 1));
		pictures(q, 1);
	}

	@Test
	public void commentNeedsLoginAndTextThenRefresh() {
		String tid = thread(site, a, 4, "请客吃饭", LATER, 5, "", "请大家吃饭");
		TestSite.app();
		LorvetixPost.client = null;
		Lorvetix_viewqy q = open(tid, LATER);
		q.findViewById(R.id.Button_PJ).performClick();
		Intent login = started(q);
		assertEquals(Lorvetix_login.class.getName() + " login", login.getComponent().getClassName() + " " + login.getStringExtra("gtype"));

		TestSite.login(site, b);
		q.findViewById(R.id.Button_PJ).performClick();
		assertEquals("对不起，评价内容不能为空！", ShadowToast.getTextOfLatestToast());
		((EditText) q.findViewById(R.id.EditText_PJ)).setText("我也去");
		q.findViewById(R.id.Button_PJ).performClick();
		awaitToast("评价成功了！");
		assertEquals("[请大家吃饭, 我也去]", rows(q.findViewById(R.id.listview_PJ), 3).toString());
		Forum.Reply r = site.forum.get(tid).replies.get(0);
		assertEquals("李四 我也去\n\n..来自安卓手机app.example", r.by.name + " " + r.message);

		shadowOf(q).clickMenuItem(0);
		TestSite.await(() -> q.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		assertEquals("[请大家吃饭, 我也去\n..来自安卓手机app.example]", rows(q.findViewById(R.id.listview_PJ), 3).toString());
	}

	@Test
	public void applyNeedsMobileCancelsAndEndedTreatsRefuse() {
		String tid = thread(site, a, 4, "请客吃饭", LATER, 5, "", "请大家吃饭"), ended = thread(site, a, 4, "吃过了", PAST, 5, "", "吃过了");
		TestSite.login(site, b);
		Lorvetix_viewqy q = open(tid, LATER);
		assertEquals("申请邀请", label(q, 1));
		toolbar(q, 1);
		form("");
		assertEquals("对不起，手机号码不能为空！", ShadowToast.getTextOfLatestToast());
		toolbar(q, 1);
		form("13912345678");
		awaitToast("恭喜，现在等侍被请客的消息吧！");
		assertEquals("13912345678", site.forum.get(tid).applies.get(b)[1]);
		assertEquals("取消申请", label(q, 1));

		toolbar(q, 1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("恭喜，您取消成功了！");
		assertTrue(site.forum.get(tid).applies.isEmpty());
		assertEquals("申请邀请", label(q, 1));

		Lorvetix_viewqy e = open(ended, PAST);
		assertEquals("请客结束", label(e, 1));
		toolbar(e, 1);
		assertEquals("本活动圆满结束了！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void authorEditsThroughTheComposerAndTheContactMenu() {
		String tid = thread(site, a, 4, "请客吃饭", LATER, 5, "", "请大家吃饭");
		TestSite.login(site, a);
		Lorvetix_viewqy q = open(tid, LATER);
		shadowOf(q).clickMenuItem(1);
		Intent post = started(q);
		assertEquals("qingyou edit " + tid, post.getStringExtra("ptype") + " " + post.getStringExtra("paction") + " " + post.getStringExtra("tid"));
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, post).setup().get();
		assertEquals("[南宁]请客吃饭 2030-05-01 18:00 南湖 5 100", text(p, R.id.EditText_title) + " " + text(p, R.id.EditText_starttime) + " "
			+ text(p, R.id.EditText_place) + " " + text(p, R.id.EditText_number) + " " + text(p, R.id.EditText_cost));
		((EditText) p.findViewById(R.id.EditText_nei)).setText("改成吃火锅");
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		shadowOf(q).receiveResult(post, Activity.RESULT_OK, shadowOf(p).getResultIntent());
		TestSite.await(() -> text(q, R.id.TextView_nei).equals("改成吃火锅\n"));
		Forum.Topic t = site.forum.get(tid);
		assertEquals("[南宁]请客吃饭 南湖 5 100", t.subject + " " + t.place + " " + t.max + " " + t.cost);

		q.findViewById(R.id.TextView_dou).performLongClick();
		choose(1);
		assertEquals("13800000000", clip().trim());
		q.findViewById(R.id.TextView_dou).performLongClick();
		choose(2);
		assertTrue(started(q).getDataString().startsWith("http://service.weibo.com/share/share.php?title="));
	}
}
