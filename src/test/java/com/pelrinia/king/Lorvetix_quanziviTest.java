package com.pelrinia.king;

import static com.pelrinia.king.TestSite.picture;
import static com.pelrinia.king.TestSite.text;
import static com.pelrinia.king.TestSite.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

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
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_quanziviTest {
	Site site;
	Accounts.User amy, bob, carl;

	@Before
	public void up() {
		site = TestSite.start();
		amy = site.accounts.add("amy", "p", "11@qq.com");
		bob = site.accounts.add("bob", "p", "12@qq.com");
		carl = site.accounts.add("carl", "p", "13@qq.com");
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "运动健身", "CStr", "跑步团");
	}

	@After
	public void down() {
		site.stop();
	}

	/** Opens circle 1 as Lorvetix_quanzi does, or on its members as the feed's 加入圈子 entry does (UserList yes). */
	Lorvetix_quanzivi open(Accounts.User u, String... UserList) {
		TestSite.login(site, u);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_quanzivi.class).putExtra("number", "1");
		if (UserList.length > 0) i.putExtra("UserList", UserList[0]);
		Lorvetix_quanzivi a = Robolectric.buildActivity(Lorvetix_quanzivi.class, i).setup().get();
		loaded(a);
		return a;
	}

	static void loaded(Lorvetix_quanzivi a) {
		TestSite.await(() -> a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	/** Waits for the site's answer to a change, then for the circle it reloads. */
	static void says(Lorvetix_quanzivi a, String toast) {
		TestSite.await(() -> ShadowToast.showedToast(toast));
		ShadowToast.reset();
		loaded(a);
	}

	/** The list's rows: a post's text or a member's name. */
	static List<String> rows(Lorvetix_quanzivi a) {
		ListView l = list(a);
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof ImageAndText) s.add(((ImageAndText) l.getItemAtPosition(i)).getlists().get(2));
		return s;
	}

	static ListView list(Lorvetix_quanzivi a) {
		return (ListView) a.findViewById(R.id.pulltorefreshw_userking);
	}


	static void tap(Lorvetix_quanzivi a, int id) {
		a.findViewById(id).performClick();
		loaded(a);
	}

	static View option(Lorvetix_quanzivi a, int id) {
		a.findViewById(R.id.ImageView_option).performClick();
		return a.popup.getContentView().findViewById(id);
	}


	static void yes() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Long-presses row n (from 1) and picks item i of the menu; the answer is toasted. */
	static String moderate(Lorvetix_quanzivi a, int n, int i) {
		list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, n, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
		return ShadowToast.getTextOfLatestToast();
	}

	String post(Accounts.User u, String text, String pic) {
		TestSite.ask(u, "/kingser.php", "SetLypost", "Text", text, "QzID", "1", "Pic", pic);
		return "" + site.posts.posts.get(site.posts.posts.size() - 1).id;
	}


	void join(Accounts.User u) {
		TestSite.ask(u, "/server.php", "SetQuanziEdit", "CType", "加入圈子", "CStr", "" + u.uid, "Number", "1");
	}

	@Test
	public void headPostsAndTheFiveTabs() throws Exception {
		TestSite.ask(amy, "/server.php", "SetQuanziEdit", "CType", "修改公告", "CStr", "周六集合", "Number", "1");
		join(bob);
		join(carl);
		TestSite.ask(bob, "/service.php", "SetFans", "GetUserID", "" + carl.uid);
		String first = post(amy, "几点集合", "");
		post(carl, "跑步照片", picture("tupian"));
		TestSite.ask(carl, "/kingser.php", "SetLypostitem", "Text", "七点", "TID", first);
		Lorvetix_quanzivi a = open(bob);
		assertEquals("跑步团", text(a, R.id.Buttonx));
		assertEquals("amy", text(a, R.id.TextView_UserName));
		assertEquals("周六集合", text(a, R.id.TextView_qianm));
		assertEquals("运动健身，3位成员，2篇King", text(a, R.id.TextView_denji));
		assertEquals("发布", text(a, R.id.Button_home_edit));
		assertEquals("[几点集合, 跑步照片]", rows(a).toString());
		tap(a, R.id.Button2);
		assertEquals("[跑步照片]", rows(a).toString());
		tap(a, R.id.Button3);
		assertEquals("[amy, bob, carl]", rows(a).toString());
		assertEquals("圈主", ((ImageAndText) list(a).getItemAtPosition(1)).getlists().get(3));
		tap(a, R.id.Button4);
		assertEquals("[几点集合]", rows(a).toString());
		tap(a, R.id.Button5);
		assertEquals("[跑步照片]", rows(a).toString());
		assertEquals(R.layout.tc_quanzi_tp, ((ImageAndText) list(a).getItemAtPosition(1)).getlisti()[0]);

		// 连点两个标签：只有后点的那个的回答算数，页数也只加一次
		for (int i = 0; i < 10; i++) post(amy, "帖" + i, "");
		a.findViewById(R.id.Button2).performClick();
		a.findViewById(R.id.Button1).performClick();
		TestSite.await(() -> rows(a).size() == 10 && a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		TestSite.settle();
		list(a).getAdapter().getView(list(a).getCount() - 1, null, list(a)).findViewById(R.id.TextView_more).performClick();
		loaded(a);
		assertEquals(12, rows(a).size());
	}

	@Test
	public void sortMenu() {
		String p1 = post(amy, "一", ""), p2 = post(amy, "二", "");
		post(amy, "三", "");
		TestSite.ask(bob, "/kingser.php", "SetLypostitem", "Text", "回一", "TID", p1);
		TestSite.ask(bob, "/kingser.php", "Getlypostitem", "TID", p2, "Page", "0");
		Lorvetix_quanzivi a = open(amy);
		assertEquals("[一, 三, 二]", rows(a).toString());
		int[] items = { R.id.TextView_guanfang, R.id.TextView_haoyou, R.id.TextView_fujin, R.id.TextView_suoyou };
		String[] first = { "三", "一", "二", "一" };
		for (int i = 0; i < items.length; i++) {
			a.findViewById(R.id.ImageView_menumore).performClick();
			a.popup.getContentView().findViewById(items[i]).performClick();
			loaded(a);
			assertEquals(first[i], rows(a).get(0));
		}
		assertEquals("[一, 三, 二]", rows(a).toString());
	}

	@Test
	public void joinWithFeeLeaveAndWaitForAudit() {
		TestSite.ask(amy, "/server.php", "SetQuanziEdit", "CType", "金钱设置", "CStr", "10", "Number", "1");
		Lorvetix_quanzivi a = open(bob);
		assertEquals("加入", text(a, R.id.Button_home_edit));
		a.findViewById(R.id.Button_home_edit).performClick();
		assertEquals("加入需要10金钱，确定吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		yes();
		says(a, "对不起，加入需要10金钱，您只有0金钱！");
		TestSite.ask(bob, "/kingser.php", "intokingser", "JiFen", "15", "Type", "签到");
		a.findViewById(R.id.Button_home_edit).performClick();
		yes();
		says(a, "恭喜您，加入圈子成功！");
		assertEquals("发布", text(a, R.id.Button_home_edit));
		assertEquals(5, bob.coins);
		assertEquals(10, amy.coins);

		a.findViewById(R.id.Button_followa).performClick();
		assertEquals("您确定要退出该圈子吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		yes();
		says(a, "您已经退出圈子了！");
		assertEquals("加入", text(a, R.id.Button_home_edit));

		TestSite.ask(amy, "/server.php", "SetQuanziEdit", "CType", "金钱设置", "CStr", "0", "Number", "1");
		TestSite.ask(amy, "/server.php", "SetQuanziEdit", "CType", "设置审核", "CStr", "1", "Number", "1");
		tap(a, R.id.Button1);
		a.findViewById(R.id.Button_followa).performClick();
		says(a, "已经提交申请，请等待圈主审核！");
		assertEquals("审核", text(a, R.id.Button_home_edit));
		a.findViewById(R.id.Button_home_edit).performClick();
		assertEquals("您申请加入该圈子还在审核中！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void postsIntoTheCircle() {
		join(bob);
		Lorvetix_quanzivi a = open(bob);
		a.findViewById(R.id.Button_home_edit).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_posttc_ly.class.getName(), i.getComponent().getClassName());
		assertEquals("liaoyou", i.getStringExtra("ptype"));
		assertEquals("跑步团", i.getStringExtra("qzname"));
		Lorvetix_posttc_ly p = Robolectric.buildActivity(Lorvetix_posttc_ly.class, i).setup().get();
		((EditText) p.findViewById(R.id.EditText_nei)).setText("明早六点跑");
		p.findViewById(R.id.Button_ok).performClick();
		TestSite.await(() -> p.isFinishing());
		shadowOf(a).receiveResult(i, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		loaded(a);
		assertEquals("[明早六点跑]", rows(a).toString());
	}

	@Test
	public void ownerSettings() throws Exception {
		join(bob);
		join(carl);
		Lorvetix_quanzivi a = open(amy);
		option(a, R.id.TextView_guanfang).performClick();
		says(a, "已关闭圈子提醒！");
		assertEquals("打开提醒      ", ((TextView) option(a, R.id.TextView_guanfang)).getText().toString());
		a.popup.dismiss();

		option(a, R.id.TextView_haoyou).performClick();
		type("十");
		says(a, "对不起，只能为数字！");
		option(a, R.id.TextView_haoyou).performClick();
		type("20");
		says(a, "加入圈子需要20金钱了！");
		assertTrue(text(a, R.id.TextView_denji).endsWith("加入需要20金钱"));

		option(a, R.id.TextView_fujin).performClick();
		type("bob");
		says(a, "已设置bob为管理员！");
		option(a, R.id.TextView_huifu).performClick();
		says(a, "加入圈子需要审核了！");
		assertEquals("不设审核      ", ((TextView) option(a, R.id.TextView_huifu)).getText().toString());
		a.popup.dismiss();

		a.findViewById(R.id.TextView_qianm).performClick();
		type("周六集合");
		says(a, "公告已经修改了！");
		assertEquals("周六集合", text(a, R.id.TextView_qianm));
		a.findViewById(R.id.Button_followa).performClick();
		assertEquals("跑步团", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
		type("夜跑团");
		says(a, "圈名已改为夜跑团！");
		assertEquals("夜跑团", text(a, R.id.Buttonx));

		a.findViewById(R.id.RelativeLayout_User).performClick();
		Intent i = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Lorvetix_postup.class.getName(), i.getComponent().getClassName());
		assertEquals("quanzi", i.getStringExtra("ptype"));
		assertEquals("1", i.getStringExtra("QzID"));
		String pic = picture("quanzi");
		TestSite.ask(amy, "/kingser.php", "SetTupian", "Leixin", "quanzi", "Pic", pic, "QzID", "1");
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, new Intent().putExtra("ispost", "yes"));
		loaded(a);
		a.findViewById(R.id.RelativeLayout_User).performClick();
		assertEquals(pic.replace("attachpic/", LorvetixDBSet.HostPicUrl), shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("pic"));

		option(a, R.id.TextView_siliao).performClick();
		type("carl");
		says(a, "圈子已经转让给carl了！");
		assertEquals("carl", text(a, R.id.TextView_UserName));
		assertEquals(View.GONE, option(a, R.id.TextView_haoyou).getVisibility());
	}

	@Test
	public void copyTheLinkAndBackHome() {
		Lorvetix_quanzivi a = open(bob);
		option(a, R.id.TextView_huodong).performClick();
		ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share.example/n?qz=1", clip.getPrimaryClip().getItemAt(0).getText().toString());
		option(a, R.id.TextView_shouye).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_tcheng.class.getName(), i.getComponent().getClassName());
		assertEquals("wangz", i.getStringExtra("gtype"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void ownerApprovesKicksAndMakesAdmins() {
		Accounts.User dave = site.accounts.add("dave", "p", "14@qq.com");
		join(bob);
		join(dave);
		TestSite.ask(amy, "/server.php", "SetQuanziEdit", "CType", "设置审核", "CStr", "1", "Number", "1");
		join(carl);
		Lorvetix_quanzivi a = open(amy, "yes");
		assertEquals("[amy, bob, dave, carl]", rows(a).toString());
		assertEquals("已通过carl的申请！", moderate(a, 4, 1));
		assertEquals("已设置bob为管理员！", moderate(a, 2, 2));
		assertEquals("已把dave踢出圈子！", moderate(a, 3, 0));
		tap(a, R.id.Button3);
		assertEquals("[amy, bob, carl]", rows(a).toString());
		assertEquals("管理员", ((ImageAndText) list(a).getItemAtPosition(2)).getlists().get(3));

		// 管理员不能踢圈主
		a = open(bob);
		tap(a, R.id.Button3);
		assertEquals("对不起，您不能踢出TA！", moderate(a, 1, 0));
		// 普通成员：长按没有菜单
		ShadowAlertDialog.reset();
		a = open(carl);
		tap(a, R.id.Button3);
		assertFalse(list(a).getOnItemLongClickListener().onItemLongClick(list(a), null, 1, 0));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void adminsTopLowerDigestFeedKickAndDeletePosts() {
		join(bob);
		join(carl);
		post(amy, "一", "");
		post(bob, "二", "");
		post(carl, "三", "");
		Lorvetix_quanzivi a = open(amy);
		assertEquals("[三, 二, 一]", rows(a).toString());
		assertEquals("操作成功：置顶", moderate(a, 3, 0));
		assertEquals("操作成功：下降", moderate(a, 1, 1));
		tap(a, R.id.Button1);
		assertEquals("[一, 二, 三]", rows(a).toString());
		assertEquals("置顶 ", ((ImageAndText) list(a).getItemAtPosition(1)).getlists().get(5));
		assertEquals("操作成功：精华", moderate(a, 2, 5));
		assertEquals("操作成功：动态", moderate(a, 2, 4));
		assertEquals("已把carl踢出圈子！", moderate(a, 3, 3));
		assertEquals("操作成功：删除", moderate(a, 3, 2));
		tap(a, R.id.Button1);
		assertEquals("[一, 二]", rows(a).toString());
		assertEquals("精华 ", ((ImageAndText) list(a).getItemAtPosition(2)).getlists().get(5));
		tap(a, R.id.Button3);
		assertEquals("[amy, bob]", rows(a).toString());
	}

	@Test
	public void tapsOpenThePostTheMemberThePictureAndTheOwner() throws Exception {
		join(bob);
		String pic = picture("tupian"), id = post(bob, "跑步照片", pic);
		Lorvetix_quanzivi a = open(amy);
		list(a).performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_viewtc_ly.class.getName(), i.getComponent().getClassName());
		assertEquals(id, i.getStringExtra("url"));
		assertEquals("" + bob.uid, i.getStringExtra("authorid"));
		View row = list(a).getAdapter().getView(1, null, list(a));
		row.findViewById(R.id.liaoyou_pic).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_picview.class.getName(), i.getComponent().getClassName());
		assertEquals(pic.replace("attachpic/", LorvetixDBSet.HostPicUrl).replace("s.png", "l.png"), i.getStringExtra("pic"));
		row.findViewById(R.id.liaoyou_img).performClick();
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_user.class.getName(), i.getComponent().getClassName());
		assertEquals("" + bob.uid, i.getStringExtra("authorid"));
		a.findViewById(R.id.TextView_UserName).performClick();
		assertEquals("" + amy.uid, shadowOf(a).getNextStartedActivity().getStringExtra("authorid"));

		tap(a, R.id.Button3);
		list(a).performItemClick(null, 2, 0);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_user.class.getName(), i.getComponent().getClassName());
		assertEquals("bob", i.getStringExtra("author"));
		assertEquals("" + bob.uid, i.getStringExtra("authorid"));
		list(a).getAdapter().getView(2, null, list(a)).findViewById(R.id.liaoyou_img).performClick();
		assertEquals("" + bob.uid, shadowOf(a).getNextStartedActivity().getStringExtra("authorid"));
	}
}
