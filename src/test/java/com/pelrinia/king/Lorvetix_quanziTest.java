package com.pelrinia.king;

import static com.pelrinia.king.TestSite.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class Lorvetix_quanziTest {
	Site site;
	Accounts.User amy, bob;

	@Before
	public void up() {
		site = TestSite.start();
		amy = site.accounts.add("amy", "p", "11@qq.com");
		bob = site.accounts.add("bob", "p", "12@qq.com");
	}

	@After
	public void down() {
		site.stop();
	}


	static Lorvetix_quanzi open(String GetUserID) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_quanzi.class).putExtra("gtype", "quanzi");
		if (GetUserID != null) i.putExtra("GetUserID", GetUserID);
		Lorvetix_quanzi a = Robolectric.buildActivity(Lorvetix_quanzi.class, i).setup().get();
		loaded(a);
		return a;
	}

	static void loaded(Lorvetix_quanzi a) {
		TestSite.await(() -> a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
	}

	/** The circle names the list shows. */
	static List<String> names(Lorvetix_quanzi a) {
		ListView l = (ListView) a.findViewById(R.id.pulltorefreshw_userking);
		List<String> s = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof ImageAndText) s.add(((ImageAndText) l.getItemAtPosition(i)).getlists().get(4));
		return s;
	}

	static void click(Lorvetix_quanzi a, int id) {
		a.findViewById(id).performClick();
		loaded(a);
	}

	static void popup(Lorvetix_quanzi a, int id) {
		a.findViewById(R.id.ImageView_search).performClick();
		a.popup.getContentView().findViewById(id).performClick();
	}


	@Test
	public void tabsCategoriesSearchAndAMembersCircles() throws Exception {
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "运动健身", "CStr", "跑步团");
		TestSite.ask(bob, "/server.php", "SetQuanzi", "CType", "兴趣爱好", "CStr", "读书会");
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "私人圈子", "CStr", "家人");
		TestSite.ask(bob, "/server.php", "SetQuanziEdit", "CType", "加入圈子", "CStr", "" + bob.uid, "Number", "1");
		Thread.sleep(5);
		TestSite.ask(amy, "/kingser.php", "SetLypost", "Text", "今晚跑步", "QzID", "1");
		TestSite.login(site, bob);
		Lorvetix_quanzi a = open(null);
		assertEquals("[读书会, 跑步团]", names(a).toString());
		click(a, R.id.Button3);
		assertEquals("[跑步团, 读书会]", names(a).toString());
		click(a, R.id.Button4);
		assertEquals("[读书会, 跑步团]", names(a).toString());
		click(a, R.id.Button5);
		assertEquals("[跑步团, 读书会]", names(a).toString());
		click(a, R.id.Button2);
		assertEquals("[读书会, 跑步团]", names(a).toString());
		assertEquals("我的圈子...", ((TextView) a.findViewById(R.id.Buttonx)).getText().toString());

		popup(a, R.id.TextView_suoyou);
		type("跑");
		loaded(a);
		assertEquals("[跑步团]", names(a).toString());
		int[] kinds = { R.id.TextView_haoyou, R.id.TextView_fujin, R.id.TextView_huifu, R.id.TextView_siliao, R.id.TextView_huodong, R.id.TextView_shouye };
		String[] shown = { "[]", "[跑步团]", "[]", "[读书会]", "[]", "[]" };
		for (int i = 0; i < kinds.length; i++) {
			popup(a, kinds[i]);
			loaded(a);
			assertEquals(shown[i], names(a).toString());
		}
		assertEquals("其它圈子...", ((TextView) a.findViewById(R.id.Buttonx)).getText().toString());

		// 别人的圈子：TA的私人圈子不给外人看
		assertEquals("[跑步团]", names(open("" + amy.uid)).toString());
	}

	@Test
	public void createsACircleThenShowsMine() {
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "运动健身", "CStr", "跑步团");
		TestSite.login(site, bob);
		Lorvetix_quanzi a = open(null);
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		type("读书会");
		TestSite.await(() -> ShadowToast.showedToast("恭喜您，建立圈子成功！"));
		loaded(a);
		assertEquals("我的圈子...", ((TextView) a.findViewById(R.id.Buttonx)).getText().toString());
		assertEquals("[读书会]", names(a).toString());
		assertEquals("兴趣爱好", site.circles.get("2").type);

		// 同名的圈子不能再建
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		type("跑步团");
		TestSite.await(() -> ShadowToast.showedToast("对不起，已经有叫跑步团的圈子了！"));
		loaded(a);
		assertEquals("[读书会]", names(a).toString());
	}

	@Test
	public void nextPageAndPullToRefresh() {
		for (int i = 1; i <= 12; i++) TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "其它圈子", "CStr", "圈" + i);
		TestSite.login(site, bob);
		Lorvetix_quanzi a = open(null);
		assertEquals(10, names(a).size());
		// 连点两个标签：只有后点的那个的回答算数，页数也只加一次
		a.findViewById(R.id.Button2).performClick();
		a.findViewById(R.id.Button1).performClick();
		TestSite.await(() -> names(a).size() == 10 && a.findViewById(R.id.progressBar1).getVisibility() == View.GONE);
		TestSite.settle();
		ListView l = (ListView) a.findViewById(R.id.pulltorefreshw_userking);
		l.getAdapter().getView(l.getCount() - 1, null, l).findViewById(R.id.TextView_more).performClick();
		loaded(a);
		assertEquals("圈12", names(a).get(0));
		assertEquals("圈1", names(a).get(11));

		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "其它圈子", "CStr", "圈13");
		TestSite.pull(l);
		loaded(a);
		assertEquals(10, names(a).size());
		assertEquals("圈13", names(a).get(0));
	}

	@Test
	public void rowAndAvatarOpenTheCircle() {
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "运动健身", "CStr", "跑步团");
		TestSite.login(site, bob);
		Lorvetix_quanzi a = open(null);
		ListView l = (ListView) a.findViewById(R.id.pulltorefreshw_userking);
		l.performItemClick(null, 1, 0);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Lorvetix_quanzivi.class.getName(), i.getComponent().getClassName());
		assertEquals("1", i.getStringExtra("number"));
		l.getAdapter().getView(1, null, l).findViewById(R.id.liaoyou_img).performClick();
		assertEquals("1", shadowOf(a).getNextStartedActivity().getStringExtra("number"));
	}

	@Test
	public void adminRaisesLowersBansAndDeletesCircles() {
		Accounts.User admin = site.accounts.byName("demo_admin");
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "运动健身", "CStr", "跑步团");
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", "兴趣爱好", "CStr", "读书会");
		// 不是管理员：长按没有菜单
		TestSite.login(site, bob);
		ListView l = (ListView) open(null).findViewById(R.id.pulltorefreshw_userking);
		l.getOnItemLongClickListener().onItemLongClick(l, null, 1, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		TestSite.signIn(admin);
		Lorvetix_quanzi a = open(null);
		l = (ListView) a.findViewById(R.id.pulltorefreshw_userking);
		String[] moves = { "下圈", "上圈", "封圈", "删圈" };
		int[] item = { 1, 0, 3, 2 }, row = { 1, 2, 2, 1 };
		String[] after = { "[跑步团, 读书会]", "[读书会, 跑步团]", "[读书会, 跑步团]", "[跑步团]" };
		for (int i = 0; i < moves.length; i++) {
			l.getOnItemLongClickListener().onItemLongClick(l, null, row[i], 0);
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item[i]);
			assertEquals("操作成功：" + moves[i], ShadowToast.getTextOfLatestToast());
			click(a, R.id.Button1);
			assertEquals(after[i], names(a).toString());
		}
	}
}
