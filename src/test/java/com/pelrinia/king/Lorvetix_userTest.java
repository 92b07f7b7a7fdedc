package com.pelrinia.king;

import static com.pelrinia.king.TestSite.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.nio.file.Files;
import java.nio.file.Paths;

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
public class Lorvetix_userTest {
	Site site;
	Accounts.User amy, bob;

	int[] tid = new int[2];

	/** Bob sets two avatars (the first stays as a photo) and a signature, posts two pictures and has 250 coins; Amy logs in. */
	@Before
	public void membersWithProfiles() throws Exception {
		site = TestSite.start();
		amy = site.accounts.add("amy", "pw", "111@qq.com");
		bob = site.accounts.add("bob", "pw", "222@qq.com");
		TestSite.login(site, bob);
		Lorvetix_postupTest.avatar(site, bob, 100);
		Lorvetix_postupTest.avatar(site, bob, 120);
		TestSite.ask(bob, "/api.php", "SetInfoMore", "Type", "qianming", "Text", Records.gbk("天天开心"));
		for (int i = 0; i < 2; i++) {
			String pic = TestSite.upload("tupian", "x.png", Files.readAllBytes(Paths.get("src/main/res/drawable/g_pic.png")));
			TestSite.ask(bob, "/kingser.php", "SetLypost", "Type", "liaoyou", "Text", Records.gbk("图" + i), "Pic", pic);
			tid[i] = site.posts.posts.get(i).id;
		}
		bob.coins = 250;
		TestSite.login(site, amy);
	}

	@After
	public void stop() {
		site.stop();
	}

	/** Opens a member's page as the lists, posts and feed do (extra authorid), and waits for the profile. */
	static Lorvetix_user open(Accounts.User u) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_user.class).putExtra("authorid", "" + u.uid);
		Lorvetix_user a = Robolectric.buildActivity(Lorvetix_user.class, intent).setup().get();
		TestSite.await(() -> text(a, R.id.TextView_UserName).length() > 0);
		return a;
	}


	/** Clicks view id and gives the screen it opened. */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	@Test
	public void profileShowsAvatarPhotosLevelSignatureAndCounts() throws Exception {
		Lorvetix_user a = open(bob);
		for (int id : new int[] {R.id.ImageView_Photo1, R.id.ImageView_Photo2, R.id.ImageView_Photo3})
			TestSite.await(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
		assertEquals("bob", text(a, R.id.TextView_UserName));
		assertEquals("Lv3", text(a, R.id.TextView_denji));
		assertEquals(50, ((ProgressBar) a.findViewById(R.id.ProgressBar_denji)).getProgress());
		assertEquals("天天开心", text(a, R.id.TextView_qianm));
		assertEquals("2篇 0个 0人 1次", text(a, R.id.TextView_fabu_num) + " " + text(a, R.id.TextView_follow_num) + " "
			+ text(a, R.id.TextView_fans_num) + " " + text(a, R.id.TextView_visit_num));
		assertEquals(120, ((android.graphics.drawable.BitmapDrawable) ((ImageView) a.findViewById(R.id.ImageView_User)).getDrawable()).getBitmap().getWidth());

		a.findViewById(R.id.TextView_qianm).performClick();
		AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("查看签名", shadowOf(sign).getTitle().toString());
		assertEquals("天天开心", ((EditText) shadowOf(sign).getView()).getText().toString());

		Intent avatar = click(a, R.id.ImageView_User);
		assertEquals(Lorvetix_picview.class.getName(), avatar.getComponent().getClassName());
		assertEquals(site.members.row(bob, "Tou").replace("attachpic/", LorvetixDBSet.HostPicUrl).replace("s.png", "m.png"), avatar.getStringExtra("pic"));
		Intent post = click(a, R.id.ImageView_Photo1);
		assertEquals(Lorvetix_viewtc_ly.class.getName(), post.getComponent().getClassName());
		assertEquals("" + tid[1], post.getStringExtra("url"));
		Intent photo = click(a, R.id.ImageView_Photo3);
		assertEquals(Lorvetix_picview.class.getName(), photo.getComponent().getClassName());
		assertEquals(100, Lorvetix_postupTest.served(photo.getStringExtra("pic")).getWidth());
	}

	@Test
	public void followAndBlockEachToggle() {
		Lorvetix_user a = open(bob);
		a.findViewById(R.id.Button_followa).performClick();
		TestSite.await(() -> text(a, R.id.TextView_fans_num).equals("1人"));
		assertEquals("恭喜您关注TA成功了。", ShadowToast.getTextOfLatestToast());
		assertEquals("点击私聊TA，向Ta打个招呼问候吧!", text(a, R.id.TextView_huodong));
		a.findViewById(R.id.Button_followa).performClick();
		TestSite.await(() -> text(a, R.id.TextView_fans_num).equals("0人"));
		assertEquals("您已经取消关注TA了！", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.Button_home_edit).performClick();
		TestSite.await(() -> text(a, R.id.Button_home_edit).equals("不黑"));
		assertEquals("恭喜您已经拉黑了TA。", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.Button_home_edit).performClick();
		TestSite.await(() -> text(a, R.id.Button_home_edit).equals("拉黑"));
	}

	@Test
	public void privateChatWithOthersOnlyAndOwnPageOpensTheEditScreen() {
		Intent chat = click(open(bob), R.id.ImageView_option);
		assertEquals(Lorvetix_viewtc_ly.class.getName(), chat.getComponent().getClassName());
		assertEquals("usermess", chat.getStringExtra("gtype"));
		assertEquals("" + bob.uid, chat.getStringExtra("authorid"));

		Lorvetix_user me = open(amy);
		me.findViewById(R.id.ImageView_option).performClick();
		assertEquals("您不能私聊自己哦。", ShadowToast.getTextOfLatestToast());
		for (int id : new int[] {R.id.Button_followa, R.id.TextView_huodong}) {
			Intent edit = click(me, id);
			assertEquals(Lorvetix_userinfo.class.getName(), edit.getComponent().getClassName());
			assertEquals("info", edit.getStringExtra("gtype"));
		}
	}

	@Test
	public void opensTheMembersPostsFollowsFansVisitorsAndCircles() {
		Lorvetix_user a = open(bob);
		Object[][] opens = {{R.id.ImageView_fabu, Lorvetix_userking.class, "userking"}, {R.id.ImageView_follow, Lorvetix_userlist.class, "follow"},
			{R.id.ImageView_fans, Lorvetix_userlist.class, "fans"}, {R.id.ImageView_visit, Lorvetix_userlist.class, "fangke"},
			{R.id.ImageView_quanzi, Lorvetix_quanzi.class, "quanzi"}};
		for (Object[] o : opens) {
			Intent i = click(a, (Integer) o[0]);
			assertEquals(((Class<?>) o[1]).getName(), i.getComponent().getClassName());
			assertEquals(o[2], i.getStringExtra("gtype"));
			assertEquals("" + bob.uid, i.getStringExtra("GetUserID"));
		}
	}

	@Test
	public void invitesTheMemberIntoOneOfMyCircles() {
		Lorvetix_user a = open(bob);
		a.findViewById(R.id.TextView_qzyaoqing).performClick();
		TestSite.await(() -> ShadowToast.showedToast("您还未加入任何圈子哦！"));
		TestSite.ask(amy, "/server.php", "SetQuanzi", "CType", Records.gbk("运动健身"), "CStr", Records.gbk("跑步团"));
		a.findViewById(R.id.TextView_qzyaoqing).performClick();
		TestSite.await(() -> "邀请TA加入圈子".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestSite.await(() -> ShadowToast.showedToast("邀请成功，TA已经加入圈子跑步团了！"));
		assertEquals(1, site.circles.get("1").role(bob));
		assertEquals("1圈", text(open(bob), R.id.TextView_quanzi_num));
	}
}
