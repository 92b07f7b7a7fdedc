package com.pelrinia.king;

import static com.pelrinia.king.TestSite.awaitToast;
import static com.pelrinia.king.TestSite.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import site.Accounts;
import site.Site;

@RunWith(RobolectricTestRunner.class)
public class Lorvetix_loginTest {
	Site site;
	Accounts.User amy;

	@Before
	public void start() {
		site = TestSite.start();
		TestSite.app();
		amy = site.accounts.add("amy", "pw1", "10001@qq.com");
	}

	@After
	public void stop() {
		site.stop();
	}

	Lorvetix_login open(String gtype) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Lorvetix_login.class).putExtra("gtype", gtype);
		return Robolectric.buildActivity(Lorvetix_login.class, i).setup().get();
	}

	static void type(Object in, int id, String s) {
		TextView v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((Dialog) in).findViewById(id);
		v.setText(s);
	}



	void register(String name, String pass, String again, String qq) {
		Dialog d = ShadowDialog.getLatestDialog();
		type(d, R.id.EditText_name, name);
		type(d, R.id.EditText_pass, pass);
		type(d, R.id.EditText_mobile, again);
		type(d, R.id.EditText_qq, qq);
		d.findViewById(R.id.Button_OK).performClick();
	}

	Lorvetix_login login(String user, String pass) {
		Lorvetix_login a = open("login");
		type(a, R.id.login_edit_account, user);
		type(a, R.id.login_edit_pwd, pass);
		a.findViewById(R.id.login_btn_login).performClick();
		return a;
	}

	@Test
	public void registersThroughTheDialogAndFillsTheLoginFields() {
		Lorvetix_login a = open("reguser");
		register("小明", "pw2", "pw2", "20002");
		awaitToast("恭喜，注册成功了，请登陆吧！");
		assertEquals("小明", text(a, R.id.login_edit_account));
		assertEquals("pw2", text(a, R.id.login_edit_pwd));
		assertEquals("20002@qq.com", site.accounts.byName("小明").email);
	}

	@Test
	public void registrationRefusesIncompleteFormsAndShowsTheSitesReason() {
		open("reguser");
		register("", "pw2", "pw2", "20002");
		assertEquals("对不起，请把用户名填写完整！", ShadowToast.getTextOfLatestToast());
		register("bob", "pw2", "pw3", "20002");
		assertEquals("对不起，密码与确认密码不一样！", ShadowToast.getTextOfLatestToast());
		register("bob", "pw2", "pw2", "");
		assertEquals("对不起，请把QQ号填写完整！", ShadowToast.getTextOfLatestToast());
		assertNull(site.accounts.byName("bob"));
		register("amy", "pw2", "pw2", "20002");
		awaitToast("对不起，注册失败了！该用户名amy已被注册");
	}

	@Test
	public void logsInStoresTheLoginAndEarnsTheLoginCoin() throws Exception {
		Lorvetix_login a = login("amy", "pw1");
		TestSite.await(() -> a.isFinishing() && amy.coins == 1);
		assertEquals("恭喜，您登录成功了！", ShadowToast.getTextOfLatestToast());
		assertEquals("amy", LorvetixDBSet.user);
		assertEquals("pw1", LorvetixDBSet.pass);
		assertEquals(String.valueOf(amy.uid), LorvetixDBSet.uid);
		assertEquals(new LorvetixPost(a).Setuidmd5(LorvetixDBSet.uid), LorvetixDBSet.uidmd5);
		assertEquals("yes", LorvetixDBSet.ison);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(LorvetixDBSet.formhash, shadowOf(a).getResultIntent().getStringExtra("formhash"));
		assertTrue(LorvetixPost.client.httpGet("http://www.forum.example/home.php?mod=space&mobile=yes")
				.contains("formhash=" + LorvetixDBSet.formhash + "&"));
	}

	@Test
	public void refusesEmptyFieldsAndAWrongPassword() {
		login("", "pw1");
		assertEquals("对不起，账号不能为空！", ShadowToast.getTextOfLatestToast());
		login("amy", "");
		assertEquals("对不起，密码不能为空！", ShadowToast.getTextOfLatestToast());
		login("amy", "pw9");
		awaitToast("登录失败，用户或密码错误，连续四次失败将被锁定！");
		assertEquals("", LorvetixDBSet.uid);
	}

	@Test
	public void theAccountListFillsTheFieldsFromSavedLogins() {
		Lorvetix_login first = login("amy", "pw1");
		TestSite.await(first::isFinishing);
		Lorvetix_login a = open("login");
		type(a, R.id.login_edit_account, "");
		type(a, R.id.login_edit_pwd, "");
		a.findViewById(R.id.ImageButton02).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("amy", text(a, R.id.login_edit_account));
		assertEquals("pw1", text(a, R.id.login_edit_pwd));
	}

	@Test
	public void logsOutFromTheOptionDialogAndTheMenu() {
		TestSite.login(site, amy);
		Lorvetix_login a = open("login");
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("退出当前成功！", ShadowToast.getTextOfLatestToast());
		assertEquals("", LorvetixDBSet.uid + LorvetixDBSet.user + LorvetixDBSet.pass + LorvetixDBSet.ison);
		TestSite.login(site, amy);
		shadowOf(a).clickMenuItem(0);
		assertEquals("退出当前成功了！", ShadowToast.getTextOfLatestToast());
		assertEquals("", LorvetixDBSet.uid + LorvetixDBSet.user + LorvetixDBSet.pass + LorvetixDBSet.ison);
		assertEquals("", text(a, R.id.login_edit_account));
	}

	static int savedAccounts() {
		LorvetixDB db = new LorvetixDB(RuntimeEnvironment.getApplication(), "an_db", 1);
		Cursor c = db.select("userlogin", null, null, null, null, null, null);
		int n = c.getCount();
		c.close();
		db.close();
		return n;
	}

	@Test
	public void clearsTheAccountListFromTheOptionDialogAndTheMenu() {
		TestSite.await(login("amy", "pw1")::isFinishing);
		assertEquals(1, savedAccounts());
		Lorvetix_login a = open("login");
		a.findViewById(R.id.ImageView_option).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(0, savedAccounts());
		TestSite.await(login("amy", "pw1")::isFinishing);
		shadowOf(a).clickMenuItem(1);
		assertEquals("清除列表完成了！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, savedAccounts());
	}

	static void toggles(CheckBox c, Supplier<String> setting) {
		c.setChecked(false);
		c.performClick();
		assertEquals("yes", setting.get());
		c.performClick();
		assertEquals("", setting.get());
	}

	static String ticks(Lorvetix_login a) {
		return ((CheckBox) a.findViewById(R.id.login_cb_savepwd)).isChecked() + " " + ((CheckBox) a.findViewById(R.id.login_cb_autorun)).isChecked();
	}

	@Test
	public void theCheckboxesShowAndStoreTheirSettings() {
		TestSite.login(site, amy);
		Lorvetix_login a = open("login");
		assertEquals("yes yes", LorvetixDBSet.ispass + " " + LorvetixDBSet.aulogin);
		assertEquals("true true", ticks(a));
		toggles(a.findViewById(R.id.login_cb_savepwd), () -> LorvetixDBSet.ispass);
		assertEquals("", LorvetixDBSet.pass);
		toggles(a.findViewById(R.id.login_cb_visible), () -> LorvetixDBSet.nopic);
		toggles(a.findViewById(R.id.login_cb_autorun), () -> LorvetixDBSet.aulogin);
		assertEquals("false false", ticks(open("login")));
	}
}
